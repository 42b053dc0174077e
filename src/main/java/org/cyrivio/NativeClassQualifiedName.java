package org.cyrivio;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime and allowed only on methods; the value names a nested native class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface NativeClassQualifiedName {
    /* Class is the fully qualified name of an nested class that the method calls to. Format:
     * <JNINamespace class's inner class>::<nested class>".*/
    String value();
}
