/*
 * Pairs a raw class with an optional name. An empty name is stored as null, and two instances are
 * equal when they hold the same Class object and the same name.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

public final class NamedType implements Serializable {
	final public Class<?> rawType;
	final public String name;
	// as it's immutable
	final public int hash;
	
	public NamedType(Class<?> rawType) {
		this(rawType, null);
	}

	public NamedType(Class<?> rawType, String name)
	{
		this.rawType = rawType;
		this.hash = rawType.getName().hashCode() + (name == null ? 0 : name.hashCode());
		this.name = (name == null || name.isEmpty()) ? null : name;
	}

	public final boolean hasName() {
		return (name != null);
	}
	
	@Override
	public final boolean equals(Object o)
	{
		if (o == this) return true;
		if (o == null) return false;
		// Exact class comparison; together with == on rawType, this keeps same-named classes from
		// different loaders unequal.
		if (o.getClass() != NamedType.class) return false;
		NamedType other = (NamedType) o;
		return (rawType == other.rawType) && Objects.equals(name, other.name);
	}
	@Override
	public final int hashCode() {
		return hash;
	}
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder()
				.append("[NamedType, class ")
				.append(rawType.getName())
				.append(", name: ");
		String qname;
		if (name == null) {
			// A missing name prints as the bare word null, without quotes.
			qname = "null";
		} else {
			qname = Strings.join(new StringBuilder().append('\''), name, "'");
		}
		return
				Strings.join(sb, qname, "]");
	}
}
