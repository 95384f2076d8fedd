package WebService;

import r.b.f_2;
import r.b.t;

/**
 * Shares the Default.aspx path with CommandService; only the metod value differs.
 */
public interface UserService {

    @f_2(a = "Default.aspx?metod=cn_user")
    r.b_2<String> getUser(@t(a = "token") String token);
}
