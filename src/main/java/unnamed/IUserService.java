package unnamed;

/**
 * The account service of a signed-in driver, whose token the app's requests carry.
 */
public interface IUserService {

    String getToken();
}
