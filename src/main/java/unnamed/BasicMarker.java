package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Marker;

/**
 * Named marker that can reference other markers; its identity is the name alone.
 */
public class BasicMarker implements Marker {

	private static final long serialVersionUID = -2849567615646933777L;
	
	private static String referenceStart = "[ ";
	
	private static String referenceEnd = " ]";
	
	private static String separator = ", ";
	
	private final String name;
	
	/**
	 * Copy-on-write list: iterators work on a snapshot and do not throw
	 * ConcurrentModificationException while references are added or removed elsewhere.
	 */
	private List<Marker> references = new CopyOnWriteArrayList<>();

	BasicMarker(String name) {
	    if(name == null) {
	        throw new IllegalArgumentException("A marker name cannot be null");
	    }
	    this.name = name;
	}

    /**
     * True when pattern has this name or is reached through any reference, checked recursively.
     */
    @Override
    public boolean contains(Marker pattern) {
        if(pattern == null) {
            throw new IllegalArgumentException("Other cannot be null");
        }
        // equals compares names only, so any Marker with the same name counts.
        if(equals(pattern)) { // optimization
            return true;
        }
        // we use a reference if we have some
        if(hasReferences()) {
            for(final Marker m : references){
                if (m.contains(pattern)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean remove(Marker pattern) {
        return references.remove(pattern);
    }

    @Override
    public boolean hasReferences() {
        return references.size()>0;
    }

    @Override
    public boolean contains(String name) {
        if(name == null) {
            throw new IllegalArgumentException("Other cannot be null");
        }
        // The name match is exact and case-sensitive.
        if(this.name.equals(name)){
             return true;
        }
        if(hasReferences()) {
            for(final Marker m : references) {
                if (m.contains(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj){
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Equal to any Marker with the same name, whatever its class or references; hashCode also
        // uses only the name, so the two stay consistent.
        if (!(obj instanceof Marker))
            return false;
        final Marker other = (Marker) obj;
        return name.equals(other.getName());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public Iterator<Marker> iterator() {
        return references.iterator();
    }

    @Override
    public void add(final Marker marker) {
        if(marker == null) {
            throw new IllegalArgumentException("A null value cannot be added to a Marker as reference.");
        }
        // Both checks keep references free of duplicates and cycles among markers added this way,
        // so the recursive contains(Marker) and contains(String) walks end. Example: adding B to A is skipped when
        // B already references A.
        if (contains(marker)) { // We have an existing Marker included in an existing Marker.
            return;
        }
        if (marker.contains(this)) { // we have an included Marker in a Marker we try to add.
            return;
        }
        references.add(marker);
    }

    @Override
    public boolean hasChildren() {
        return hasReferences();
    }

    @Override
    public String toString(){
        // Example: name A with references B and C prints "A [ B, C ]"; with no references it
        // prints just "A".
        if(!hasReferences()) {
            return getName();
        }
        final StringBuilder builder = new StringBuilder(getName());
        builder.append(' ');
        builder.append(referenceStart);
        final Iterator<Marker> refs = iterator();
        while (refs.hasNext()){
            builder.append(refs.next().getName());
            if(refs.hasNext()) {
                builder.append(separator);
            }
        }
        builder.append(referenceEnd);
        return builder.toString();
    }
}
