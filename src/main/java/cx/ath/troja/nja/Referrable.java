package cx.ath.troja.nja;

/**
 * A reference to a referent of type T. An object of type O is given to the
 * constructor as well: a value's reference gets its key's reference.
 */
public interface Referrable<T, O>
{
    /**
     * @return the referent, or null once it has been collected
     */
    T get();
}
