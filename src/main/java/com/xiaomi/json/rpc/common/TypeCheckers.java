/*
 * Uses reflection to check that an interface's methods use only types the RPC layer accepts.
 * isValidInterface passes each non-static declared method to isValidMethod. That method accepts a
 * parameterized Future return through the whitelist; otherwise it checks the raw return class, and
 * it checks every parameter class with isValidType. isValidType accepts primitives, simple value
 * types, raw List, service types and arrays of valid types. Any other class must be concrete and
 * non-generic, must have a public no-arg constructor or no public constructors, and must have only
 * non-final instance fields of valid types, which are checked recursively. Any failure is thrown
 * as an InvalidTypeException that wraps the cause and names the failing method or type.
 */
package com.xiaomi.json.rpc.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.json.rpc.RpcCore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

public final class TypeCheckers {
    private TypeCheckers() {
    }

    /**
     * The whitelist is matched only against generic return types, never against parameters.
     */
    private static final ClassChecker[] sWhiteLists = new ClassChecker[]{
            new FutureClassChecker(),
    };

    private static boolean isService(@NonNull Class<?> clazz) {
        return RpcCore.getServiceType(clazz) != null;
    }

    public static void isValidInterface(@NonNull Class<?> clazz) {
        if (!clazz.isInterface()) {
            throw new InvalidTypeException("not an interface : " + clazz);
        }
        // getDeclaredMethods excludes inherited methods, so methods of superinterfaces are not
        // checked here.
        for (Method method : clazz.getDeclaredMethods()) {
            if (!Modifier.isStatic(method.getModifiers())) {
                try {
                    isValidMethod(method);
                } catch (RuntimeException e) {
                    throw new InvalidTypeException("invalid method : " + method, e);
                }
            }
        }
    }

    public static void isValidMethod(@NonNull Method method) {
        Type type = method.getGenericReturnType();
        // A matching return type is accepted without checking its type argument, so Future<Foo>
        // passes even if Foo itself would fail.
        if (Arrays.stream(sWhiteLists).anyMatch(whiteList -> whiteList.check(type))) {
        } else {
            // A raw Future return is not a ParameterizedType, so it lands here and is rejected as
            // an interface unless it is a service type.
            Class<?> returnType = method.getReturnType();
            try {
                isValidType(returnType, null);
            } catch (RuntimeException e) {
                throw new InvalidTypeException("invalid return type : " + returnType, e);
            }
        }
        // getParameterTypes erases generics, so a List<Foo> parameter passes as plain List and Foo
        // is never checked.
        final Class<?>[] parameterTypes = method.getParameterTypes();
        for (Class<?> parametersClazz : parameterTypes) {
            try {
                isValidType(parametersClazz, null);
            } catch (RuntimeException e) {
                throw new InvalidTypeException("invalid parameter type : " + parametersClazz, e);
            }
        }
    }

    private static void isValidType(@NonNull final Class<?> clazz, @Nullable Set<Class<?>> classes) {
        if (clazz.isPrimitive()) {
            return;
        }
        if (Boolean.class == clazz) {
            return;
        }
        // Every Number subtype passes, including Number itself and BigDecimal.
        if (Number.class.isAssignableFrom(clazz)) {
            return;
        }
        if (String.class == clazz) {
            return;
        }
        if (Character.class == clazz) {
            return;
        }
        if (Date.class == clazz) {
            return;
        }
        // Only the exact List interface passes; ArrayList reaches the type-parameter check below
        // and is rejected.
        if (List.class == clazz) {
            return;
        }
        // This runs before the interface and abstract rejection, so registered service interfaces
        // are allowed.
        if (isService(clazz)) {
            return;
        }
        if (clazz.isArray()) {
            // The check recurses on the component type, so int[][] goes to int[] and then to int.
            isValidType(clazz.getComponentType(), classes);
            return;
        }
        if (clazz.isAnonymousClass()) {
            throw new InvalidTypeException("anonymous class not allowed : " + clazz);
        }
        if (Modifier.isInterface(clazz.getModifiers()) ||
                Modifier.isAbstract(clazz.getModifiers())) {
            throw new InvalidTypeException("abstract class or interface not allowed : " + clazz);
        }
        if (clazz.getTypeParameters().length > 0) {
            throw new InvalidTypeException("parametrized classes not allowed : " + clazz);
        }
        // getConstructors lists only public constructors, so a class whose constructors are all
        // non-public has a count of zero and passes.
        if (clazz.getConstructors().length != 0 &&
                !Arrays.stream(clazz.getConstructors()).anyMatch(
                        c -> c.getParameterTypes().length == 0)) {
            throw new InvalidTypeException("no zero-arg constructor found : " + clazz);
        }
        if (classes == null) {
            classes = new HashSet<>();
        }
        // already visited: stop recursion on cyclic field types
        if (classes.contains(clazz)) {
            return;
        }
        // The class is marked before its fields are walked, so a self-referencing field such as
        // Node next stops at the visited check. A class reached twice is checked only once.
        classes.add(clazz);
        for (Field field : clazz.getDeclaredFields()) {
            final int modifiers = field.getModifiers();
            // Static and transient fields are skipped even when they are final.
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                continue;
            }
            if (Modifier.isFinal(modifiers)) {
                throw new InvalidTypeException("final field found : " + field);
            }
            isValidType(field.getType(), classes);
        }
    }

    private interface ClassChecker {
        boolean check(@NonNull Type genericType);
    }

    private static class FutureClassChecker implements ClassChecker {
        @Override
        public boolean check(@NonNull Type genericType) {
            if (genericType instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) genericType;
                if (parameterizedType.getActualTypeArguments().length == 0) {
                    return false;
                }
                // Any subtype of Future passes, so CompletableFuture<T> is accepted as well.
                return Future.class.isAssignableFrom(
                        (Class<?>) parameterizedType.getRawType());
            }
            return false;
        }
    }

    public static final class InvalidTypeException extends RuntimeException {
        public InvalidTypeException(String message) {
            super(message);
        }

        public InvalidTypeException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
