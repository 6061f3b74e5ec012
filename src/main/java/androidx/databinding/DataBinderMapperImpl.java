package androidx.databinding;

/**
 * The app's mapper that DataBindingUtil loads by this name; the data-binding compiler normally
 * generates it. It joins the app's mapper, which brings in the library and base-adapter mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new cn.elrotia.student.DataBinderMapperImpl());
    }
}
