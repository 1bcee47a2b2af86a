/*
 * Integration tests for the user and account repositories, run against the Spring context that
 * ExampleConfig builds. The context is opened once before all tests and closed after them, and
 * every test shares its two repositories. Each key and text value starts with RUN, and the keys
 * helper drops everything else, so rows from earlier runs never reach an assertion. The user and
 * account builders create entities that the tests put, then read back by get or find, checking
 * fields and the sorted keys that each filter returns through assertFinds.
 */
package inc.yukawa.chain.main.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import inc.yukawa.chain.base.core.domain.change.ChangeFilter;
import inc.yukawa.chain.base.core.domain.range.DateRange;
import inc.yukawa.chain.base.hibernate.repo.JpaRepo;
import inc.yukawa.chain.main.data.example.ExampleConfig;
import inc.yukawa.chain.main.data.repo.AccountRepo;
import inc.yukawa.chain.modules.main.core.domain.user.Person;
import inc.yukawa.chain.modules.main.core.domain.user.PersonFilter;
import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.core.domain.user.UserFilter;
import inc.yukawa.chain.security.domain.AccountEntity;
import inc.yukawa.chain.security.domain.AccountStatus;
import inc.yukawa.chain.security.domain.GroupContext;
import inc.yukawa.chain.security.domain.RoleContext;
import inc.yukawa.chain.security.filter.AccountFilter;

import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.hibernate.Hibernate;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import reactor.core.publisher.Flux;

class UserAccountRepoTest {

    /** Every key and value of this run starts with it, as the database keeps earlier runs' rows. */
    static final String RUN = UUID.randomUUID().toString().substring(0, 8);

    /**
     * Shared by all tests; it must stay open until close runs after the last test.
     */
    static AnnotationConfigApplicationContext context;
    static JpaRepo<String, User, UserFilter> users;
    static AccountRepo accounts;

    @BeforeAll
    @SuppressWarnings("unchecked")
    static void open() {
        context = new AnnotationConfigApplicationContext(ExampleConfig.class);
        // Looked up by bean name and raw type, which is why open suppresses the unchecked warning.
        users = context.getBean("userRepo", JpaRepo.class);
        accounts = context.getBean(AccountRepo.class);
    }

    @AfterAll
    static void close() {
        context.close();
    }

    /**
     * Maps each found entity to its key and keeps only keys of this run. It sorts them so the
     * repo's order does not matter, then blocks for the list. For example, if RUN is "ab12cd34"
     * and the keys found are "ab12cd34bob", "ff00ee11ann" and "ab12cd34ann", the result is
     * ["ab12cd34ann", "ab12cd34bob"].
     */
    static <T> List<String> keys(Flux<T> found, Function<T, String> key) {
        return found.map(key).filter(k -> k.startsWith(RUN)).sort().collectList().block();
    }

    /** Asserts, for each filter, the keys of this run that the repo finds, in order. */
    static <T, F> void assertFinds(JpaRepo<?, T, F> repo, Function<T, String> key, Map<F, List<String>> expected) {
        // The filter's text is the failure message, so a failing entry shows which filter found
        // the wrong keys.
        expected.forEach((filter, keys) -> assertEquals(keys, keys(repo.find(filter), key), filter.toString()));
    }

    static Set<String> groups(Collection<GroupContext> contexts) {
        // Flattens the groups of all contexts into one set, so the comparison ignores how groups
        // were split across contexts and ignores duplicates.
        return contexts.stream().flatMap(gc -> gc.getGroups().stream()).collect(Collectors.toSet());
    }

    static User user(String name, String phone, String mobile, List<String> orgIds, String... groups) {
        // Addresses are the only values without the RUN prefix, so the assertions compare them
        // without it.
        Person person = new Person().setFirstName(RUN + name + "-first").setLastName(RUN + "Last-" + name)
                .setCompanyName(RUN + "acme").setEmail(RUN + name + "@mail").setPhoneNumber(RUN + phone)
                .setMobile(RUN + mobile).setAddresses(Set.of(name + " street 1", name + " road 2"));
        // The first org becomes the default org, so orgIds must not be empty. The groups go into a
        // single GroupContext.
        return new User().setUserId(RUN + name).setUsername(RUN + name + "-login").setDefaultOrgId(orgIds.get(0))
                .setPerson(person).setOrgIds(orgIds).setGroupContexts(Set.of(new GroupContext().setGroups(Set.of(groups))));
    }

    @Test
    void userJobs() {
        // before and after bracket both puts, so the change-date range used in the second
        // assertFinds covers both writes.
        Instant before = Instant.now();
        User ann = users.put(user("ann", "111", "222", List.of(RUN + "org1", RUN + "org2"), RUN + "admins", RUN + "staff")).block();
        users.put(user("bob", "333", "111", List.of(RUN + "org2"), RUN + "staff")).block();
        Instant after = Instant.now();
        assertEquals(Set.of(RUN + "admins", RUN + "staff"), groups(ann.getGroupContexts()));
        // put stamps the change with the caller that ExampleConfig supplies.
        assertEquals(ExampleConfig.CALLER, ann.getChange().getUser());

        User got = users.get(RUN + "ann").block();
        assertEquals(Set.of("ann street 1", "ann road 2"), got.getPerson().getAddresses());
        assertEquals(Set.of(RUN + "admins", RUN + "staff"), groups(got.getGroupContexts()));
        assertEquals(List.of(RUN + "org1", RUN + "org2"), got.getOrgIds());

        // "111" is ann's phone and bob's mobile, so the phone filter finds only ann, while
        // phone-or-mobile finds both. Both share the company "acme".
        List<String> both = List.of(RUN + "ann", RUN + "bob");
        List<String> annOnly = List.of(RUN + "ann");
        assertFinds(users, User::getUserId, Map.of(
                new UserFilter().setPersonFilter(new PersonFilter().setFirstName(RUN + "ann-first")), annOnly,
                new UserFilter().setPersonFilter(new PersonFilter().setLastName(RUN + "Last-ann")), annOnly,
                new UserFilter().setPersonFilter(new PersonFilter().setEmail(RUN + "ann@mail")), annOnly,
                new UserFilter().setPersonFilter(new PersonFilter().setPhoneNumber(RUN + "111")), annOnly,
                new UserFilter().setPersonFilter(new PersonFilter().setMobile(RUN + "222")), annOnly,
                new UserFilter().setPersonFilter(new PersonFilter().setCompanyName(RUN + "acme")), both,
                new UserFilter().setPersonFilter(new PersonFilter().setPhoneOrMobile(RUN + "111")), both));
        // The keyword "LAST" finds both last names "Last-ann" and "Last-bob", and "ANN@" finds
        // ann's email, so keyword search is asserted to ignore case. A change by another user in
        // the same time range finds nothing.
        assertFinds(users, User::getUserId, Map.of(
                new UserFilter().setGroups(List.of(RUN + "admins", RUN + "staff")), both,
                new UserFilter().setOrgIds(List.of(RUN + "org1", RUN + "org2")), both,
                new UserFilter().setChange(new ChangeFilter().setUser(ExampleConfig.CALLER).setDate(new DateRange(before, after))), both,
                new UserFilter().setChange(new ChangeFilter().setUser("someone else").setDate(new DateRange(before, after))), List.of(),
                new UserFilter().setKeyword(RUN + "LAST"), both,
                new UserFilter().setUserId(RUN + "ann"), annOnly,
                new UserFilter().setUsername(RUN + "ann-login"), annOnly,
                new UserFilter().setDefaultOrgId(RUN + "org1"), annOnly,
                new UserFilter().setKeyword(RUN + "ANN@"), annOnly));
    }

    @Test
    void userRules() {
        // carl has no person, yet the keyword search still finds him by his id or username.
        users.put(new User().setUserId(RUN + "carl").setUsername(RUN + "carl-login")).block();
        assertEquals(List.of(RUN + "carl"), keys(users.find(new UserFilter().setKeyword(RUN + "carl")), User::getUserId));

        users.put(user("dora", "444", "555", List.of(RUN + "org3"), RUN + "staff")).block();
        User found = users.find(new UserFilter().setUserId(RUN + "dora")).blockFirst();
        // Without setWithGroupContexts, find returns the group contexts as a lazy collection that
        // Hibernate has not loaded.
        assertFalse(Hibernate.isInitialized(found.getGroupContexts()));
        found = users.find(new UserFilter().setUserId(RUN + "dora").setWithGroupContexts(true)).blockFirst();
        assertEquals(Set.of(RUN + "staff"), groups(found.getGroupContexts()));

        // Putting an existing user id again replaces the first name and org ids. The null
        // addresses leave the stored addresses unchanged.
        User again = user("dora", "444", "555", List.of(RUN + "org4"));
        again.getPerson().setFirstName(RUN + "dora-new").setAddresses(null);
        users.put(again).block();
        User got = users.get(RUN + "dora").block();
        assertEquals(RUN + "dora-new", got.getPerson().getFirstName());
        assertEquals(List.of(RUN + "org4"), got.getOrgIds());
        assertEquals(Set.of("dora street 1", "dora road 2"), got.getPerson().getAddresses());
    }

    /**
     * enabled also sets accountNonLocked to its opposite. So ann (enabled) is locked and bob
     * (disabled) is not, and both have expired credentials.
     */
    static AccountEntity account(String name, boolean enabled, Instant passChangeDate) {
        AccountStatus status = new AccountStatus().setEnabled(enabled).setAccountNonExpired(true)
                .setAccountNonLocked(!enabled).setCredentialsNonExpired(false);
        return new AccountEntity().setUsername(RUN + name).setUserId(RUN + name + "-user").setPassword("secret")
                .setStatus(status).setPassChangeDate(passChangeDate)
                .setRoleContexts(Set.of(new RoleContext().setRoles(Set.of("ADMIN", "USER")), new RoleContext().setRoles(Set.of("READER"))))
                .setGroupContexts(Set.of(new GroupContext().setGroups(Set.of(RUN + "g1", RUN + "g2"))));
    }

    @Test
    void accountJobs() {
        accounts.put(account("ann", true, Instant.parse("2020-01-01T00:00:00Z"))).block();
        accounts.put(account("bob", false, Instant.parse("2021-01-01T00:00:00Z"))).block();
        // Finds the account by its user id, which is the username plus "-user".
        List<AccountEntity> found = accounts.find(new AccountFilter().setUserId(RUN + "ann-user")).collectList().block();
        assertEquals(1, found.size());
        assertEquals(Set.of("ADMIN", "USER", "READER"),
                found.get(0).getRoleContexts().stream().flatMap(rc -> rc.getRoles().stream()).collect(Collectors.toSet()));
        assertEquals(Set.of(RUN + "g1", RUN + "g2"), groups(found.get(0).getGroupContexts()));

        List<String> ann = List.of(RUN + "ann");
        List<String> bob = List.of(RUN + "bob");
        // A status filter matches only on the fields it sets. Both accounts have accountNonExpired
        // true and credentialsNonExpired false, so that filter finds both. The range from mid-2020
        // to mid-2021 holds only bob's change date of 2021-01-01.
        assertFinds(accounts, AccountEntity::getUsername, Map.of(
                new AccountFilter().setUsername(RUN + "ann"), ann,
                new AccountFilter().setStatus(new AccountStatus().setEnabled(false)), bob,
                new AccountFilter().setStatus(new AccountStatus().setAccountNonLocked(false)), ann,
                new AccountFilter().setStatus(new AccountStatus().setAccountNonExpired(true).setCredentialsNonExpired(false)),
                List.of(RUN + "ann", RUN + "bob"),
                new AccountFilter().setPassChangeDateRange(
                        new DateRange(Instant.parse("2020-06-01T00:00:00Z"), Instant.parse("2021-06-01T00:00:00Z"))), bob));

        Instant before = Instant.now();
        // setPass returns the number of accounts it updated. It also marks the credentials as not
        // expired and moves the change date to the time of the call, leaving the roles as they
        // were.
        assertEquals(1, accounts.setPass(new AccountEntity().setUsername(RUN + "ann").setPassword("new secret")).block());
        AccountEntity got = accounts.get(RUN + "ann").block();
        assertEquals("new secret", got.getPassword());
        assertTrue(got.getStatus().getCredentialsNonExpired());
        // The one-millisecond slack allows for a stored date that is coarser than Instant.now().
        assertFalse(got.getPassChangeDate().isBefore(before.minusMillis(1)));
        assertEquals(3, got.getRoleContexts().stream().mapToInt(rc -> rc.getRoles().size()).sum());
    }

    @Test
    void setPassRules() {
        // An unknown username updates nothing and returns 0. The final get shows that no account
        // was created.
        assertEquals(0, accounts.setPass(new AccountEntity().setUsername(RUN + "nobody").setPassword("x")).block());
        // A missing username or password fails at once with an exception whose message names the
        // field.
        assertEquals("username", assertThrows(NullPointerException.class,
                () -> accounts.setPass(new AccountEntity().setPassword("x"))).getMessage());
        assertEquals("password", assertThrows(NullPointerException.class,
                () -> accounts.setPass(new AccountEntity().setUsername(RUN + "ann"))).getMessage());
        assertNull(accounts.get(RUN + "nobody").block());
    }
}
