package pl.edu.sybeto.pci.model.user_deprecated;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pl.edu.sybeto.synat.api.services.usercatalog.model.User;
import pl.edu.sybeto.synat.application.model.bwmeta.YContributor;
import pl.edu.sybeto.synat.application.model.bwmeta.YName;

/**
 * Transformer responsible for transforming between:
 * {@link User}, {@link UserProfile}, {@link YContributor}.
 */
@Deprecated
public class UserProfileTransformer {

    /**
     * Zero-pads to four digits: 7 becomes "0007", while 12345 stays "12345".
     */
    private static final String ID_FORMAT = "%04d";

    /**
     * Holds static helpers only; the constructor is protected so the class can still be
     * subclassed.
     */
    protected UserProfileTransformer() {
    }

    /**
     * Transforms {@link User} to {@link UserProfile}
     *
     * @param user
     *            user to transform
     * @return result of the transforming, <code>null</code> is returned when null object is transformed
     */
    public static UserProfile transformUserToUserProfile(User user) {
        if (user == null) {
            return null;
        }
        UserProfile userProfile = new UserProfile();

        userProfile.setId(user.getId());
        // Only the first identifier the set's iterator yields becomes the email.
        if (user.getIdentifiers() != null && !user.getIdentifiers().isEmpty()) {
            userProfile.setEmail(user.getIdentifiers().iterator().next());
        }
        // Without an attributes map, name, surname and the first-login flag are left unset.
        if (user.getAttributes() != null) {
            userProfile.setName(user.getAttributes().get(PciUserAttributesConstants.NAME));
            userProfile.setSurname(user.getAttributes().get(PciUserAttributesConstants.SURNAME));
            String firstLogin = user.getAttributes().get(PciUserAttributesConstants.FIRST_LOGIN);
            // a missing attribute counts as first login
            userProfile.setFirstLogin(firstLogin == null ? true : Boolean.parseBoolean(firstLogin));
        }
        userProfile.setRoles(user.getRoles());
        userProfile.setFlags(user.getFlags());
        userProfile.setDomain(user.getDomain());

        Set<String> roles = new HashSet<String>();
        if (user.getAttributes() != null) {
            for (String key : user.getAttributes().keySet()) {
                if (key.startsWith(PciUserAttributesConstants.ROLE_PREFIX)) {
                    roles.add(key);
                }
            }
        }

        return userProfile;
    }

    /**
     * Transforms {@link UserProfile} to {@link User}
     *
     * @param userProfile
     *            userProfile to transform
     * @return result of the transforming, <code>null</code> is returned when null object is transformed
     */
    public static User transformUserProfileToUser(UserProfile userProfile) {
        if (userProfile == null) {
            return null;
        }
        User user = new User();
        user.setId(userProfile.getId());

        Set<String> identifiers = new HashSet<String>();
        // The email becomes the only identifier, matching how the reverse transform reads it.
        identifiers.add(userProfile.getEmail());
        user.setIdentifiers(identifiers);

        user.setRoles(userProfile.getRoles());
        user.setFlags(userProfile.getFlags());
        user.setDomain(userProfile.getDomain());

        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put(PciUserAttributesConstants.NAME, userProfile.getName());
        attributes.put(PciUserAttributesConstants.SURNAME, userProfile.getSurname());
        // Name and surname are joined by one space.
        attributes.put("full-name", userProfile.getName() + " " + userProfile.getSurname());
        // Written as "true" or "false", which the reverse transform reads back with parseBoolean.
        attributes.put(PciUserAttributesConstants.FIRST_LOGIN, Boolean.toString(userProfile.isFirstLogin()));
        user.setAttributes(attributes);

        return user;
    }

    /**
     * Transforms {@link UserProfile} to {@link YContributor}
     *
     * @param userProfile
     *            user profile to transform
     * @return result of transformation
     */
    public static YContributor transformUserProfieToYContributor(UserProfile userProfile, String role) {
        return transformUserProfieToYContributor(
                userProfile.getId(),
                userProfile.getName(),
                userProfile.getSurname(),
                role
        );
    }

    /**
     * Transforms {@link UserProfile}'s to {@link YContributor}
     *
     * @return result of transformation
     */
    public static YContributor transformUserProfieToYContributor(String id, String name, String surname, String role) {
        // The id goes both into identity and into the "source-id" attribute, which getUserId reads
        // back.
        YContributor contributor = new YContributor();

        contributor.setIdentity(id);
        // The canonical name is name, then a space, then surname.
        contributor.addName(new YName(name + " " + surname).setType("canonical"));
        contributor.setRole(role);

        contributor.addAttribute("source-id", id);

        return contributor;
    }

    /**
     * Gets user id from contributor object
     * @param contributor
     *          contributor used as source of retriving user id
     * @return user id stored in contributor model object
     */
    public static String getUserId(YContributor contributor) {
        // Returns null for contributors without a "source-id" attribute.
        if (contributor.getOneAttribute("source-id") != null) {
            return contributor.getOneAttribute("source-id").getValue();
        } else {
            return null;
        }
    }

    public static String getIdFormat() {
        return ID_FORMAT;
    }
}
