/*
 * Gives read-only access to a counted list of items by position.
 */
package ui.model;

public interface ItemSource<T> {

  T getItem(int position);

  int getCount();

}
