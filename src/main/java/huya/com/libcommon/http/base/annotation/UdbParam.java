package huya.com.libcommon.http.base.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The servant and function a Jce request goes to (the UniPacket's servant and function names).
 * Without serverName the servant name is empty.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface UdbParam {
    String serverName() default "";

    String functionName() default "";
}
