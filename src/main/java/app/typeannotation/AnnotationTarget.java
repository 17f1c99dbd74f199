/*
 * Names the places a type annotation can apply, from fields and parameters to explicit and
 * implicit bounds, plus OTHERWISE and ALL.
 */
package app.typeannotation;

public enum AnnotationTarget {
    FIELD, LOCAL_VARIABLE, RESOURCE_VARIABLE, EXCEPTION_PARAMETER,
    RECEIVER, PARAMETER, RETURN, CONSTRUCTOR_RESULT,
    LOWER_BOUND, EXPLICIT_LOWER_BOUND, IMPLICIT_LOWER_BOUND,
    UPPER_BOUND, EXPLICIT_UPPER_BOUND, IMPLICIT_UPPER_BOUND,
    OTHERWISE,
    ALL
}
