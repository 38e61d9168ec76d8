// Stand-in for the app's androidx.databinding.DataBinderMapperImpl, which the data binding compiler
// generates for the app (the compiler does not run here): the merged mapper of the app's modules,
// starting from the network-configuration module's mapper and its dependencies.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.q360.lannonex.DataBinderMapperImpl());
    }
}
