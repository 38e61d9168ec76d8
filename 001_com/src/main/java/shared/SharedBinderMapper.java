package shared;

import androidx.databinding.DataBinderMapper;

/**
 * The shared module's data-binding mapper: the module holds no bound layouts, so it maps none.
 */
public class SharedBinderMapper extends DataBinderMapper {
}
