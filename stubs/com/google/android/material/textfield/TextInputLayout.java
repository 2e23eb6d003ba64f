// Stand-in for the material text field, which no registry serves in the form called: only the
// nested interface that the app's code names; nothing calls it.
package com.google.android.material.textfield;

/**
 * Declares no superclass in this stub, unlike the material TextInputLayout, which extends
 * LinearLayout.
 */
public class TextInputLayout {
    public interface e_2 {
    }
}
