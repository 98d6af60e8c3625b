package pl.edu.sybeto.pci.domain.converter;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.YAttribute;
import pl.edu.sybeto.model.bwmeta.YDate;
import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.model.bwmeta.YExportable;
import pl.edu.sybeto.model.bwmeta.YName;
import pl.edu.sybeto.model.bwmeta.YRelation;
import pl.edu.sybeto.model.bwmeta.transformers.Bwmeta2_0ToYTransformer;
import pl.edu.sybeto.model.bwmeta.transformers.YToBwmeta2_1Transformer;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.sedno.common.model.DatePrecision;
import pl.edu.sybeto.sedno.common.model.SednoDate;

/** 
 * Pomocnicza klasa zawierajaca metody upraszczajace prace z reprezentacja bwmeta YElement.
 * 
 */
public class BWMetaUtil 
{
	/**
	 * Konwertuje podany obiekt bwmeta YElement do reprezentacji XML.
	 *
	 * @param yElement a bwmeta element to be converted 
	 * @return XML representation of the given yElement
	 */
	public static String toBwmeta2_1(YElement yElement) throws TransformationException 
	{
		Preconditions.checkArgument(yElement != null);
		
		YToBwmeta2_1Transformer trans = new YToBwmeta2_1Transformer();
		
		// The transformer writes a list of exportables, so the single element is wrapped in one.
		List<YExportable> yList = new ArrayList<YExportable>();
		yList.add(yElement);
		
		String bwmetaXml = trans.write(yList);
		return bwmetaXml;
	}
	

	/**
	 * Converts date from Sedno to bwmeta representation.
	 */
	public static YDate convertDate(SednoDate date) {
		if (date == null) {
			return null;
		}
		
		YDate ret = new YDate();
		ret.setYear(date.getYear());

		// Precision must be non-null. Month is copied only for YEAR_MONTH or YEAR_MONTH_DAY, and
		// day only for YEAR_MONTH_DAY.
		if (date.getPrecision().equals(DatePrecision.YEAR_MONTH) ||
				date.getPrecision().equals(DatePrecision.YEAR_MONTH_DAY)) {
			ret.setMonth(date.getMonth());
		}

		if (date.getPrecision().equals(DatePrecision.YEAR_MONTH_DAY)) {
			ret.setDay(date.getDay());
		}
		
		return ret;
	}

	
	
	/**
	 * Converts date from bwmeta to Sedno representation
	 */
	public static SednoDate convertDate(YDate yDate) {
		if (yDate == null) {
			return null;
		}
		
		// an all-zero date is treated as missing
		if (yDate.getYear()==0 && yDate.getMonth()==0 && yDate.getDay()==0) {
			return null;
		}
		
		// Precision follows the most specific positive field. 2010/5/0 becomes year-month and
		// 2010/0/0 becomes year only. A positive day alone decides, and the month is passed as it
		// is.
		if (yDate.getDay() > 0)  {
			return new SednoDate(yDate.getYear(), yDate.getMonth(), yDate.getDay());
		}
		else if (yDate.getMonth() > 0) {
			return new SednoDate(yDate.getYear(), yDate.getMonth());
		}
		else {
			return new SednoDate(yDate.getYear());
		}
	}
	

	
	
	/**
	 * Deserializuje XML z opisem artykulu w formacie bwmeta 2.0.
	 * W przypadku bledu parsowania lub gdy XML nie zawiera dokladnie jednego elementu rzucany jest wyjatek.
	 * 
	 * @param bwmetaXml the bwmeta XML representation of the element
	 * @return a bwmeta representation of the element 
	 */
	public static YElement fromBwmeta2_0(String bwmetaXml) throws TransformationException 
	{
		Preconditions.checkArgument(bwmetaXml != null);
		
		Bwmeta2_0ToYTransformer trans = new Bwmeta2_0ToYTransformer();
		List<YExportable> yList = trans.read(bwmetaXml);
		if (yList.size() != 1) {
			throw new TransformationException("fromBwmeta2() - data integrity error, 1 YElement expected, got " + yList.size());
		}
		return (YElement) yList.get(0);
	}

	
	/** gets canonical name from YNDA or it's subclass; falls back to YNDA.getOneName(),
	 * returns null if no name is found */
	public static String getCanonicalName(AbstractNDA<?> named) {
		YName name = getCanonicalYName(named);
		return (name == null) ? null : name.getText();
	}

	/**
	 * Updates the canonical name if there is one. Otherwise it overwrites whatever name
	 * getOneName() returns. A new "canonical" name is added only when no name exists at all.
	 */
	public static void setCanonicalName(AbstractNDA<?> named, String name) {
		YName yName = getCanonicalYName(named);
		if (yName == null) {
			yName = new YName(name);
			yName.setType("canonical");
			named.addName(yName);
		} else {
			yName.setText(name);
		}
	}

	private static YName getCanonicalYName(AbstractNDA<?> named) {
		Preconditions.checkArgument(named != null);
		
		// Prefers a name typed "canonical". Otherwise it falls back to any name.
		YName result = named.getOneName("canonical");
		return (result == null) ? named.getOneName() : result;
	}

	/**
	 * Warning: works only for YElements not YStubElements
	 */
	public static List<YRelation> getReferences(YElement element) {
		return element.getRelations("reference-to");
	}

	/**
	 * The relation carries only its type. Its text is added through setReferenceText.
	 */
	public static YRelation createEmptyReference() {
		YRelation result = new YRelation();
		result.setType("reference-to");
		return result;
	}

	/**
	 * Updates an existing "reference-text" attribute in place, so repeated calls never add a
	 * second one.
	 */
	public static void setReferenceText(YRelation reference, String referenceText) {
		YAttribute attr = reference.getOneAttribute("reference-text");
		if (attr == null) {
			reference.addAttribute(new YAttribute("reference-text", referenceText));
		} else {
			attr.setValue(referenceText);
		}
	}

	public static String getReferenceText(YRelation reference) {
		return reference.getOneAttributeSimpleValue("reference-text");
	}

    
}
