/*
 * Declares an abstract view of one introspected type: the constructor fixes the `JavaType`, and
 * subclasses answer every query about properties, constructors, annotations, members, subtypes and
 * type resolution. Nothing here has a body except storing the type, so every result comes from the
 * concrete subclass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BeanIntrospection
{
	
	/**
	 * Type of class being introspected
	 */
	public final JavaType type;

	/*
	 **********************************************************
	 * Construction
	 **********************************************************
	 */

	public BeanIntrospection(JavaType type) {
		// Stored once and never reassigned; the constructor does not check it, so a null type is
		// kept as given.
		this.type = type;
	}

	/*
	/**********************************************************
	/* Abstract methods
	/**********************************************************
	 */

	public abstract Map getPropertyMap();

	public abstract ArrayList getConstructors();

	public abstract AnnotatedConstructor getDefaultCreator();

	public abstract Class[] getParameterTypes();

	/**
	 * The flag is passed straight through; how it is used is left entirely to the subclass.
	 */
	public abstract Object instantiate(final boolean canFixAccess);

	public abstract AnnotationSet getClassAnnotations();

	public abstract AnnotationSet getFieldAnnotations();

	public abstract AnnotationSet getMemberAnnotations();

	public abstract RootName getRootName();

	public abstract FormatValue getObjectIdInfo();

	public abstract List getFields();

	public abstract List getMethods();

	public abstract AnnotatedMember getMutator();

	public abstract List getSetters();

	public abstract AnnotatedMethod findMethod(String name, Class[] paramTypes);

	public abstract Set getIgnoredProperties();

	public abstract SubtypeInfo getSubtypes();

	public abstract boolean isNonStaticInner();

	public abstract GenericType resolveType(GenericType type);
}
