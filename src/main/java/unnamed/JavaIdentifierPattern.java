/*
 * Annotation whose regex accepts one Java identifier-start character followed by identifier-part
 * characters.
 */
package unnamed;

@RegexPattern("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*")
public @interface JavaIdentifierPattern {}
