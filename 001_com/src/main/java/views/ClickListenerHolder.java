/*
 * Holds a click callback; ClickCallback declares no methods, so it acts only as a marker type.
 */
package views;

public interface ClickListenerHolder
{

    interface ClickCallback
    {

    }

    void setClickListener(ClickCallback clickListener);
}
