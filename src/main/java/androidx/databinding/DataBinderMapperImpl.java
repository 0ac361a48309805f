package androidx.databinding;

/**
 * The mapper DataBindingUtil creates: it merges the app's mapper (and, through it, the adapters
 * library's).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new se.ralvano.ralvano.DataBinderMapperImpl());
  }
}
