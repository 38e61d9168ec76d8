// Stand-in for androidx.databinding.DataBindingComponent (data binding runtime; Google's Maven only,
// not reachable here): the per-binding component handed to the mappers.
package androidx.databinding;

public interface DataBindingComponent {
}
