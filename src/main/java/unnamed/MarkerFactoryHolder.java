/*
 * Holds one IMarkerFactory, bound once in the static initializer from SLF4J's StaticMarkerBinder
 * and shared by every static lookup. If the binder class is missing, a dc instance is used
 * instead. Any other exception is reported through en5.OooO0Oo and leaves the field null.
 * getMarker and getDetachedMarker pass the name to the factory's OooO0OO and OooO00o methods.
 */
package unnamed;

import org.slf4j.Marker;
import org.slf4j.impl.StaticMarkerBinder;

public class MarkerFactoryHolder {
	
	static IMarkerFactory markerFactory; 
	
	static {
        // we bind markerFactory to the IMarkerFactory provided by the singleton instance of 
		// the StaticMarkerBinder class found in org.slf4j.impl package.
        try {
        	markerFactory = bindMarkerFactory();
        } catch (NoClassDefFoundError e) {
        	markerFactory = new dc();
		} catch (Exception e) {
        	en5.OooO0Oo("Unexpected failure while binding MarkerFactory", e);
        }
     }
	
    private MarkerFactoryHolder() {
    }
    
	private static IMarkerFactory bindMarkerFactory() throws NoClassDefFoundError {
		try {
			return StaticMarkerBinder.getSingleton().getMarkerFactory();
		} catch(NoSuchMethodError e) {
			return StaticMarkerBinder.SINGLETON.getMarkerFactory();
		}
    }
    
    public static Marker getMarker(String name) {
        return markerFactory.OooO0OO(name);
    }
    
    public static IMarkerFactory getMarkerFactory() {
    	return markerFactory;
    }

    public static Marker getDetachedMarker(String name) {
        return markerFactory.OooO00o(name);
    }
}
