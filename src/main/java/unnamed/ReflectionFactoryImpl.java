/*
 * A factory for reflection objects. Most methods return their argument unchanged or wrap a Class
 * in a new ClassRef. The type methods build a new TypeRef from an existing type's classifier,
 * arguments, upper bound and flags. Lambdas are rendered from the name of their first generic
 * interface, with the kotlin.jvm.functions. prefix removed.
 */
package unnamed;

import java.util.List;

public class ReflectionFactoryImpl {

    private static final String KOTLIN_FUNCTIONS_PACKAGE = "kotlin.jvm.functions.";

    public ReflectedMutableProperty1 mutableProperty0(MutablePropertyRef1 property) {
        // Returns the same reference; the parameter type is assignable to the return type, so no
        // wrapper is built.
        return property;
    }

    public ReflectedClass function(Class javaClass) {
        return new ClassRef(javaClass);
    }

    /**
     * name is ignored, so the result matches function(javaClass).
     */
    public ReflectedClass namedFunction(Class javaClass, String name) {
        return new ClassRef(javaClass);
    }

    public ReflectedFunction property0(FunctionRef function) {
        return function;
    }

    public ReflectedClass lambdaFunction(Class javaClass) {
        return new ClassRef(javaClass);
    }

    public DeclarationContainer property1(Class javaClass, String name) {
        // Unlike the Class-based methods above, this builds a PackageRef that keeps the name.
        return new PackageRef(javaClass,name);
    }

    public ReflectedClass namedLambda(Class javaClass, String name) {
        return new ClassRef(javaClass);
    }

    @SinceVersion(version="1.6")
    public ReflectedType withDefinitelyNotNull(ReflectedType type) {
        // The cast throws ClassCastException for any ReflectedType that is not a TypeRef.
        TypeRef typeRef = (TypeRef) type;
        // ORs 2 into the existing flags and keeps every other bit; for example, flags 4 become 6,
        // and a second call leaves them at 6.
        return new TypeRef(type.getClassifier(),type.getArguments(), typeRef.getUpperBound(), typeRef.getFlags() | 2);
    }

    public ReflectedMutableProperty0 mutableProperty1(MutablePropertyRef0 property) {
        return property;
    }

    public ReflectedMutableProperty2 mutableProperty2(MutablePropertyRef2 property) {
        return property;
    }

    @SinceVersion(version="1.6")
    public ReflectedType withMarkedNullable(ReflectedType type) {
        TypeRef typeRef = (TypeRef) type;
        // Works like withDefinitelyNotNull but ORs in 4; for example, flags 2 become 6.
        return new TypeRef(type.getClassifier(),type.getArguments(), typeRef.getUpperBound(), typeRef.getFlags() | 4);
    }

    @SinceVersion(version="1.6")
    public ReflectedType withAbbreviatedType(ReflectedType type, ReflectedType upperBound) {
        // Swaps in the given upper bound and copies the flags unchanged; the cast fails for a type
        // that is not a TypeRef.
        return new TypeRef(type.getClassifier(),type.getArguments(), upperBound, ((TypeRef) type).getFlags());
    }

    public ReflectedProperty1 typeParameter(PropertyRef1 property) {
        return property;
    }

    public ReflectedProperty0 classifier(PropertyRef0 property) {
        return property;
    }

    public ReflectedProperty2 typeParameterReference(PropertyRef2 property) {
        return property;
    }

    @SinceVersion(version="1.3")
    public String renderLambdaToString(FunctionObject lambda) {
        // Reads index 0 of getGenericInterfaces, so a class that implements no interface throws
        // ArrayIndexOutOfBoundsException; for example, "kotlin.jvm.functions.Function1<...>"
        // renders as "Function1<...>".
        String name = lambda.getClass().getGenericInterfaces()[0].toString();
        if (name.startsWith(KOTLIN_FUNCTIONS_PACKAGE)) {
            name = name.substring(KOTLIN_FUNCTIONS_PACKAGE.length());
        }
        return name;
    }

    /**
     * Stores bounds as the upper bounds of the parameter through the TypeParameterRef cast.
     */
    @SinceVersion(version="1.4")
    public void setTypeArguments(ReflectedTypeParameter typeParameter, List<ReflectedType> bounds) {
        ((TypeParameterRef) typeParameter).setUpperBounds(bounds);
    }

    @SinceVersion(version="1.1")
    public String renderTypeToString(LambdaObject lambda) {
        // Delegates to renderLambdaToString, so both methods produce the same text.
        return renderLambdaToString(lambda);
    }

    @SinceVersion(version="1.4")
    public ReflectedType createType(ReflectedClassifier classifier, List<TypeProjection> arguments, boolean nullable) {
        return new TypeRef(classifier,arguments,nullable);
    }

    @SinceVersion(version="1.4")
    public ReflectedTypeParameter createTypeParameter(Object container, String name, Variance variance, boolean reified) {
        return new TypeParameterRef(container, name,variance,reified);
    }
}
