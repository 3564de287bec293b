package huya.com.libdatabase.bean;

/** A downloaded gift-effect file, kept by its name with the MD5 of its content. */
public class GiftEffectResourceBean {
    public String filename;
    public String md5;
}
