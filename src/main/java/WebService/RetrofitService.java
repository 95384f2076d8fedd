/*
 * Empty ViewModel subclass that declares no members of its own.
 */
package WebService;

import android.arch.lifecycle.ViewModel;

public class RetrofitService extends ViewModel {
}
