package inc.yukawa.chain.modules.main.core.domain.user;

import lombok.Data;

@Data
public class PersonFilter {
    private String firstName;
    private String lastName;
    private String companyName;
    private String email;
    private String phoneNumber;
    private String mobile;
    /**
     * Matches the phone number or the mobile.
     */
    private String phoneOrMobile;
}
