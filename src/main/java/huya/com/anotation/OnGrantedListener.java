package huya.com.anotation;

/** Dispatches the outcome of a permission request to the annotated methods of its target. */
public interface OnGrantedListener<T> {
    void onGranted(T target, String[] permissions);

    void onDenied(T target, String[] permissions);

    void onNeverAsk(T target, String[] permissions);

    void onShowRationale(T target, String[] permissions);
}
