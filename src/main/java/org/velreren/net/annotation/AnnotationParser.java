/*
 * Turns a call to an annotated interface method into a Request and runs it. Method annotations set
 * the HTTP verb, relative path, fixed headers, result class, absolute URL, sync mode and signing.
 * Fields of the first argument marked QueryParam, PathParam or HeaderParam then add parameters,
 * fill path placeholders and add headers. After the URL is finished, the argument's local
 * interceptor sees the built request. The call then either executes and returns the result, or is
 * sent with the callback in the second argument and returns null.
 */
package org.velreren.net.annotation;

import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.dispatcher.IHttpInterceptor;

/**
 * The AnnotationParser is used to parse the annotations.
 */
public class AnnotationParser {

    /**
     * The parse the annotations, and  return the corresponding result.
     *
     * @param method the interface method invoked.
     * @param args   the parameter,  first is Request bean, second if is callback.
     * @param <T>    the result type.
     * @return if sync return the result, else return null.
     */
    public static <T> T parseAnnotations(java.lang.reflect.Method method, Object[] args, String baseUrl) {
        Request.Builder builder = new Request.Builder();
        Annotation[] annotations = method.getAnnotations();
        // args must hold at least one element. That element may be null, in which case no fields
        // are read and no body is set. In async mode args[1] must be an IHttpCallback.
        Object arg = args[0];
        String url = null;
        boolean sync = false;
        Class<?> typeClass = null;
        for (Annotation annotation : annotations) {
            if (annotation instanceof org.velreren.net.annotation.Method) {
                String methodStr = ((org.velreren.net.annotation.Method) annotation).value();
                if (methodStr.equalsIgnoreCase("GET")) {
                    builder.method(Request.Method.GET);
                } else if (methodStr.equalsIgnoreCase("POST")) {
                    builder.method(Request.Method.POST);
                    // Only a POST whose argument is a BasePostRequestBean gets a body; no other
                    // verb sets one here.
                    if (arg instanceof BasePostRequestBean) {
                        builder.setBody(((BasePostRequestBean) arg).body);
                    }
                } else if (methodStr.equalsIgnoreCase("PUT")) {
                    builder.method(Request.Method.PUT);
                } else if (methodStr.equalsIgnoreCase("DELETE")) {
                    builder.method(Request.Method.DELETE);
                } else if (methodStr.equalsIgnoreCase("HEAD")) {
                    builder.method(Request.Method.HEAD);
                }
            } else if (annotation instanceof Path) {
                url = ((Path) annotation).value();
            } else if (annotation instanceof Headers) {
                String[] headers = ((Headers) annotation).value();
                for (int i = 0; i < headers.length; i++) {
                    String header = headers[i];
                    if (!TextUtils.isEmpty(header)) {
                        // Splits at the first colon, so "Accept: text/plain" gives name "Accept"
                        // and value "text/plain". Entries with no colon, or with one at index 0,
                        // are skipped.
                        int index = header.indexOf(":");
                        if (index > 0) {
                            String headerName = header.substring(0, index).trim();
                            String headerValue = header.substring(index + 1).trim();
                            builder.addHeader(headerName, headerValue);
                        }
                    }
                }
            } else if (annotation instanceof GenericType) {
                typeClass = ((GenericType) annotation).value();
            } else if (annotation instanceof org.velreren.net.annotation.Url) {
                builder.url(((org.velreren.net.annotation.Url) annotation).value());
            } else if (annotation instanceof Sync) {
                sync = true;
            } else if (annotation instanceof org.velreren.net.annotation.Sign) {
                builder.sign(true);
            }
        }

        if (arg != null) {
            Class<?> clazz = arg.getClass();
            // getDeclaredFields covers only fields declared on the argument's own class, not
            // inherited ones; setAccessible lets private fields be read.
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                Annotation[] subAnnotations = field.getAnnotations();
                field.setAccessible(true);
                for (Annotation annotation : subAnnotations) {
                    if (annotation instanceof org.velreren.net.annotation.QueryParam) {
                        String key = ((org.velreren.net.annotation.QueryParam) annotation).value();
                        try {
                            Object value = field.get(arg);
                            // Field values are cast to String, so annotated fields must hold a
                            // String or null.
                            builder.addParam(key, (String) value);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    } else if (annotation instanceof org.velreren.net.annotation.PathParam) {
                        // With Path "/user/{id}" and a field marked PathParam("id") holding "42",
                        // the url becomes "/user/42". A null value leaves the placeholder in
                        // place, and nothing is replaced when the Path text lacks the placeholder.
                        String key = "{" + ((org.velreren.net.annotation.PathParam) annotation).value() + "}";
                        if (url != null && url.contains(key)) {
                            try {
                                Object value = field.get(arg);
                                if (value != null) {
                                    url = url.replace(key, (String) value);
                                }
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (annotation instanceof org.velreren.net.annotation.HeaderParam) {
                        String key = ((org.velreren.net.annotation.HeaderParam) annotation).value();
                        try {
                            Object value = field.get(arg);
                            builder.addHeader(key, (String) value);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // A Path value wins over Url: when url is set, baseUrl + url replaces any absolute URL set
        // in the loop. The Url value is kept only when the method has Url and no Path.
        if (url != null || !method.isAnnotationPresent(org.velreren.net.annotation.Url.class)) {
            builder.url(baseUrl + url);
        }
        // Both branches build with typeClass and run the interceptor after all annotations are
        // applied and before the request is executed or sent.
        if (sync) {
            Request request = builder.build(typeClass);
            if (arg instanceof BaseRequestBean) {
                executeInterceptor((BaseRequestBean) arg, request);
            }
            // Unchecked cast to the caller's T, so a type mismatch surfaces where the caller uses
            // the value.
            T result = (T) request.execute().result;
            return result;
        } else {
            Request request = builder.build(typeClass);
            if (arg instanceof BaseRequestBean) {
                executeInterceptor((BaseRequestBean) arg, request);
            }
            request.sendRequest((IHttpCallback) args[1]);
            return null;
        }
    }

    private static void executeInterceptor(BaseRequestBean requestBean, Request request) {
        IHttpInterceptor httpInterceptor = requestBean.localInterceptor;
        if (httpInterceptor != null) {
            httpInterceptor.intercept(request);
        }
    }
}
