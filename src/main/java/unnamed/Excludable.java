/*
 * Class-retained annotation with two nested annotations: SimpleMarker for types, and ExcludeList
 * for types or methods, which lists annotation classes.
 */
package unnamed;

@java.lang.annotation.Target(java.lang.annotation.ElementType.TYPE)
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.CLASS)
public @interface Excludable {

	@java.lang.annotation.Target(java.lang.annotation.ElementType.TYPE)
	@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.CLASS)
	@interface SimpleMarker {
	}

	@java.lang.annotation.Target({java.lang.annotation.ElementType.TYPE, java.lang.annotation.ElementType.METHOD})
	@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.CLASS)
	@interface ExcludeList {
		// Defaults to an empty array when no classes are given.
		Class<? extends java.lang.annotation.Annotation>[] exclude() default {};
	}

}
