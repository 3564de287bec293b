/*
 * A plain data holder for one language: its LCID, display name and code, all kept as strings with
 * getters and setters.
 */
package huya.com.libdatabase.bean;

/** A language the app offers: its LCID, display name and code. */
public class Language {
    private String lcid;
    private String languageName;
    private String languageCode;

    public String getLcid() { return lcid; }
    public void setLcid(String lcid) { this.lcid = lcid; }
    public String getLanguageName() { return languageName; }
    public void setLanguageName(String languageName) { this.languageName = languageName; }
    public String getLanguageCode() { return languageCode; }
    public void setLanguageCode(String languageCode) { this.languageCode = languageCode; }
}
