package com.dallevex.niko.livingroom.bean;

import java.util.List;
import java.util.Objects;

/**
 * The list of gift effect packages (file name and md5) that the server offers or that lie on the
 * device.
 */
public class GiftEffectResourceMd5List {
    public int code;
    public List<Data> data;

    public static class Data {
        public String filename;
        public String md5;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Data)) {
                return false;
            }
            Data other = (Data) o;
            return Objects.equals(filename, other.filename) && Objects.equals(md5, other.md5);
        }

        @Override
        public int hashCode() {
            return Objects.hash(filename, md5);
        }

        @Override
        public String toString() {
            return "Data{filename=" + filename + ", md5=" + md5 + "}";
        }
    }

    @Override
    public String toString() {
        return "GiftEffectResourceMd5List{code=" + code + ", data=" + data + "}";
    }
}
