/*
 * Declares one method that maps a Firebase ComponentRegistrar to a raw list.
 */
package components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

// Reads the components that a registrar offers
public interface RegistrarProcessor {
    List process(ComponentRegistrar registrar);
}
