package com.dallevex.niko.livingroom.bean;

import com.google.gson.Gson;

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
        /**
         * JSON naming the platforms the resource is for, e.g. {"Android":1,"iOS":0}.
         */
        public String client;
        public transient ClientObject clientObject;

        public void convert2ClientObject() {
            clientObject = client == null ? null : new Gson().fromJson(client, ClientObject.class);
        }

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

    public static class ClientObject {
        public int Android;
    }

    @Override
    public String toString() {
        return "GiftEffectResourceMd5List{code=" + code + ", data=" + data + "}";
    }
}
