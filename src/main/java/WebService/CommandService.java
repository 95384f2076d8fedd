package WebService;

import WebService.command.CommandResponse;
import r.b.f_2;
import r.b.t;

/**
 * Same path as UserService with metod=command. The label key is spelled command_lable.
 */
public interface CommandService {

    @f_2(a = "Default.aspx?metod=command")
    r.b_2<CommandResponse> getCommand(@t(a = "command_lable") String label);
}
