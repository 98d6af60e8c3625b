package pl.edu.sybeto.pci.web.user.common.language;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;

import pl.edu.sybeto.model.bwmeta.YLanguage;
import pl.edu.sybeto.pci.domain.model.dict.LanguageDict;

/**
 * Default implementation of {@link LanguageDisplay}. The labels are displayed in current locale language. 
 * @see {@link LocaleContextHolder#getLocale()}
 */
public class DefaultLanguageDisplay implements LanguageDisplay{

    private static final Logger logger = LoggerFactory.getLogger(DefaultLanguageDisplay.class);
    
    private String labelsPath;    
    
    
    /* (non-Javadoc)
     * @see pl.edu.sybeto.pci.web.user.common.language.LanguageDisplay#getLocalizedLabel(java.lang.String)
     */
    @Override
    public String getLocalizedLabel(String languageCode){
        
        // A null or blank code is returned unchanged, so null input yields null.
        String result = languageCode;
        
        if(StringUtils.isNotBlank(languageCode)) {
            // Codes known to LanguageDict get the dictionary label. Every other code falls back to
            // the resource bundle.
            LanguageDict langDict = LanguageDict.valueOfLenient(languageCode);
            //if language is on list 
            if(langDict != null){
                result = langDict.getLabel(LocaleContextHolder.getLocale());
            }else{
                result = getLocalizedLabelFromResource(languageCode);
            }
        }

        return result;
    }
    
    
    
    /* (non-Javadoc)
     * @see pl.edu.sybeto.pci.web.user.common.language.LanguageDisplay#getLocalizedLabelFromResource(java.lang.String)
     */
    @Override
    public String getLocalizedLabelFromResource(String languageCode) {
        // The input code is returned whenever a step fails: no YLanguage, a blank bibliographic
        // code, or a missing bundle or key.
        String result = languageCode;
        
        //in case language is not supported, read biblio details from YLanguge list 
        YLanguage yLanguage = YLanguage.byCode(languageCode);
        if(yLanguage != null){
            String biblioCode = yLanguage.getBibliographicCode();
            //display only when there is specified biblio code
            if(StringUtils.isNotBlank(biblioCode)){
               // language code presence should be verified with resource bundle
               try {                   
                   Locale locale = LocaleContextHolder.getLocale();
                   // labelsPath must be set before use, because getBundle rejects a null base
                   // name. The key is the bibliographic code upper-cased with the current locale's
                   // rules.
                   result = ResourceBundle.getBundle(labelsPath, locale).getString(biblioCode.toUpperCase(locale));
               }catch (MissingResourceException ex){
                   // A missing bundle or key is only logged, and the raw code is still returned.
                   logger.warn("No string name for the language: " + languageCode );
               }            
            }
        }
        
        return result;
    }
    
    public void setLabelsPath(String labelsPath) {
        this.labelsPath = labelsPath;
    }

}
