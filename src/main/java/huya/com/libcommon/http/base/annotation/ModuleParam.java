package huya.com.libcommon.http.base.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Which converter family a service method uses: "NIMO_TAF" for Jce bodies, "QA" and
 * "NIMO_COMMISSION" for plain JSON.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleParam {
    String moduleName();
}
