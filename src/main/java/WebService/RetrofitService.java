package WebService;

import android.arch.lifecycle.t;

/**
 * Declares nothing; all its behaviour comes from its superclass.
 */
public class RetrofitService extends t {
}
