package pl.edu.sybeto.pci.web.user.common.language;

/**
 * Turns a language code into a label in the current locale language.
 */
public interface LanguageDisplay {
    
    /**
     * Displays {@link LanguageDict} element in current locale language.
     * @param languageCode
     * @return Localized label of this language
     */
    public String getLocalizedLabel(String languageCode);
    
    /**
     * Displays {@link YLanguage} element in current locale language.
     * @param languageCode
     * @return Localized label of this language
     */
    public String getLocalizedLabelFromResource(String languageCode);

}
