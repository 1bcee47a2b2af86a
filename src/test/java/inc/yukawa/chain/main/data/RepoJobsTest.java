/*
 * Runs each repository of the ExampleConfig context through puts, gets, finds, deletes and edits,
 * one test per entity type. A single context is built before all tests and closed after them, so
 * the tests share its beans and its store. Every id and searched value carries the RUN prefix, and
 * each find lists as expected only keys that the test itself put. assertFinds takes a repository,
 * a function giving an entity's key, and a map from each filter to its expected keys.
 */
package inc.yukawa.chain.main.data;

import static inc.yukawa.chain.main.data.UserAccountRepoTest.RUN;
import static inc.yukawa.chain.main.data.UserAccountRepoTest.assertFinds;
import static inc.yukawa.chain.main.data.UserAccountRepoTest.keys;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import inc.yukawa.chain.base.core.domain.change.ChangeFilter;
import inc.yukawa.chain.base.core.domain.notification.Template;
import inc.yukawa.chain.base.core.domain.notification.TemplateFilter;
import inc.yukawa.chain.base.core.domain.range.DateRange;
import inc.yukawa.chain.base.core.domain.result.EditResult;
import inc.yukawa.chain.base.hibernate.repo.JpaRepo;
import inc.yukawa.chain.main.data.example.ExampleConfig;
import inc.yukawa.chain.main.data.repo.SettingRepo;
import inc.yukawa.chain.modules.main.core.domain.group.Group;
import inc.yukawa.chain.modules.main.core.domain.group.GroupFilter;
import inc.yukawa.chain.modules.main.core.domain.group.GroupInfo;
import inc.yukawa.chain.modules.main.core.domain.group.Member;
import inc.yukawa.chain.modules.main.core.domain.group.MemberFilter;
import inc.yukawa.chain.modules.main.core.domain.group.MemberPK;
import inc.yukawa.chain.modules.main.core.domain.push.PushToken;
import inc.yukawa.chain.modules.main.core.domain.push.PushTokenFilter;
import inc.yukawa.chain.modules.main.core.domain.push.TopicSubscription;
import inc.yukawa.chain.modules.main.core.domain.push.TopicSubscriptionFilter;
import inc.yukawa.chain.modules.main.core.domain.push.TopicSubscriptionId;
import inc.yukawa.chain.modules.main.core.domain.setting.Setting;
import inc.yukawa.chain.modules.main.core.domain.setting.SettingFilter;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class RepoJobsTest {

    static AnnotationConfigApplicationContext context;

    @BeforeAll
    static void open() {
        context = new AnnotationConfigApplicationContext(ExampleConfig.class);
    }

    @AfterAll
    static void close() {
        context.close();
    }

    /**
     * getBean with the raw JpaRepo class is unchecked: the caller's variable fixes K, T and F, and
     * nothing checks them at run time.
     */
    @SuppressWarnings("unchecked")
    static <K, T, F> JpaRepo<K, T, F> repo(String name) {
        return context.getBean(name, JpaRepo.class);
    }

    /**
     * Name, type and parent get the RUN prefix, but the org is taken as given, so a null org makes
     * a global group. Every group has roles R1 and R2, and group b gets the info short name
     * b-short.
     */
    static Group group(String name, String orgId, String type, String desc) {
        return new Group().setName(RUN + name).setOrgId(orgId).setType(RUN + type).setParentId(RUN + "parent")
                .setRoles(Set.of("R1", "R2")).setInfo(new GroupInfo().setName(name + " info").setShortName(name + "-short").setDesc(desc));
    }

    @Test
    void groupJobs() {
        JpaRepo<String, Group, GroupFilter> groups = repo("groupRepo");
        // before and after bracket the three puts, so DateRange(before, after) below must cover
        // each stamp that JpaRepo.put takes from Instant.now for ExampleConfig.CALLER.
        Instant before = Instant.now();
        groups.put(group("a", RUN + "org", "team", "first " + RUN + "Desc")).block();
        groups.put(group("b", RUN + "org", "unit", "second")).block();
        // c has no org, and its parent set by group is cleared, so the parentId filter finds only
        // a and b.
        groups.put(group("c", null, "team", "global").setParentId(null)).block();
        Instant after = Instant.now();
        List<String> a = List.of(RUN + "a");
        List<String> ab = List.of(RUN + "a", RUN + "b");
        // Both types together give all three groups. The keyword RUN+desc matches only a, whose
        // description holds RUN+Desc in another case. B-SHORT finds only b, through its short name
        // b-short.
        assertFinds(groups, Group::getName, Map.of(
                new GroupFilter().setGroupName(RUN + "a"), a,
                new GroupFilter().setGroupNames(List.of(RUN + "a", RUN + "c")), List.of(RUN + "a", RUN + "c"),
                new GroupFilter().setTypes(List.of(RUN + "unit", RUN + "team")), List.of(RUN + "a", RUN + "b", RUN + "c"),
                new GroupFilter().setType(RUN + "team"), List.of(RUN + "a", RUN + "c"),
                new GroupFilter().setParentId(RUN + "parent"), ab,
                new GroupFilter().setChange(new ChangeFilter().setUser(ExampleConfig.CALLER).setDate(new DateRange(before, after))),
                List.of(RUN + "a", RUN + "b", RUN + "c"),
                new GroupFilter().setKeyword(RUN + "desc"), a,
                new GroupFilter().setKeyword("B-SHORT"), List.of(RUN + "b")));
        // showGlobals adds the groups without org; otherwise the org alone counts
        assertFinds(groups, Group::getName, Map.of(
                new GroupFilter().setOrgId(RUN + "org"), ab,
                new GroupFilter().setOrgId(RUN + "org").setShowGlobals(false), ab,
                new GroupFilter().setOrgId(RUN + "org").setShowGlobals(true), List.of(RUN + "a", RUN + "b", RUN + "c")));
        // getRoles is read after find has returned and its session has closed, so this checks that
        // the roles came loaded with the group.
        List<Group> found = groups.find(new GroupFilter().setGroupName(RUN + "a")).collectList().block();
        assertEquals(1, found.size());
        assertEquals(Set.of("R1", "R2"), found.get(0).getRoles());
    }

    @Test
    void memberJobs() {
        JpaRepo<MemberPK, Member, MemberFilter> members = repo("memberRepo");
        // Three memberships: u1 in g1 and in g2, and u2 in g1, with orgs o1, o2 and o1. Member is
        // not Changeable, so each is stored as given.
        members.put(new Member().setUserId(RUN + "u1").setGroupName(RUN + "g1").setOrgId(RUN + "o1")).block();
        members.put(new Member().setUserId(RUN + "u1").setGroupName(RUN + "g2").setOrgId(RUN + "o2")).block();
        members.put(new Member().setUserId(RUN + "u2").setGroupName(RUN + "g1").setOrgId(RUN + "o1")).block();
        assertEquals(RUN + "o2", members.get(new MemberPK(RUN + "u1", RUN + "g2")).block().getOrgId());
        Function<Member, String> key = m -> m.getUserId() + "/" + m.getGroupName();
        assertFinds(members, key, Map.of(
                new MemberFilter().setUserId(RUN + "u1"), List.of(RUN + "u1/" + RUN + "g1", RUN + "u1/" + RUN + "g2"),
                new MemberFilter().setGroupName(RUN + "g1"), List.of(RUN + "u1/" + RUN + "g1", RUN + "u2/" + RUN + "g1"),
                new MemberFilter().setOrgId(RUN + "o2"), List.of(RUN + "u1/" + RUN + "g2")));
        // delete answers the removed entity, so its orgId o2 shows which of u1's two memberships
        // went.
        assertEquals(RUN + "o2", members.deleteByKey(new MemberPK(RUN + "u1", RUN + "g2")).block().getOrgId());
        // With the row gone, the Mono completes empty and block gives null.
        assertNull(members.get(new MemberPK(RUN + "u1", RUN + "g2")).block());
    }

    @Test
    void templateJobs() {
        JpaRepo<String, Template, TemplateFilter> templates = repo("templateRepo");
        // There is no upper bound here; DateRange(before, null) below leaves the end open, so any
        // later stamp passes.
        Instant before = Instant.now();
        templates.put(new Template().setId(RUN + "welcome").setName(RUN + "Welcome").setShortName(RUN + "wel")
                .setDesc(RUN + "greets").setBody("Hello " + RUN + "Dear").setLang("en")).block();
        templates.put(new Template().setId(RUN + "bye").setName(RUN + "Bye").setShortName(RUN + "bye")
                .setDesc(RUN + "parts").setBody("Goodbye").setLang("de")).block();
        List<String> welcome = List.of(RUN + "welcome");
        // RUN+DEAR matches the body Hello RUN+Dear, and RUN+PART matches the description
        // RUN+parts, despite the case difference; lang de picks only the second template.
        assertFinds(templates, Template::getId, Map.of(
                new TemplateFilter().setId(RUN + "welcome"), welcome,
                new TemplateFilter().setName(RUN + "Bye"), List.of(RUN + "bye"),
                new TemplateFilter().setShortName(RUN + "wel"), welcome,
                new TemplateFilter().setDescription(RUN + "greets"), welcome,
                new TemplateFilter().setLang("de"), List.of(RUN + "bye"),
                new TemplateFilter().setChange(new ChangeFilter().setUser(ExampleConfig.CALLER).setDate(new DateRange(before, null))),
                List.of(RUN + "bye", RUN + "welcome"),
                new TemplateFilter().setKeyword(RUN + "DEAR"), welcome,
                new TemplateFilter().setKeyword(RUN + "PART"), List.of(RUN + "bye")));
    }

    @Test
    void settingJobs() {
        SettingRepo settings = context.getBean(SettingRepo.class);
        Instant before = Instant.now();
        // edit stores through put and answers an EditResult of the stored object's class and the
        // given key. @Data equality compares action, type and key.
        EditResult edited = settings.edit(RUN + "s1", new Setting().setId(RUN + "s1").setModule(RUN + "mail").setShortName(RUN + "host")
                .setOrgId(RUN + "org").setName("Mail host").setDesc("SMTP").setValue("{\"host\": \"" + RUN + "smtp\"}")).block();
        assertEquals(new EditResult("edit", Setting.class, RUN + "s1"), edited);
        // s2 has no org and no value, so the orgId filter finds s1 alone, and the keyword RUN+SMTP
        // finds s1, whose value holds RUN+smtp.
        settings.put(new Setting().setId(RUN + "s2").setModule(RUN + "mail").setShortName(RUN + "port").setName("Mail port")).block();
        List<String> s1 = List.of(RUN + "s1");
        assertFinds(settings, Setting::getId, Map.of(
                new SettingFilter().setModule(RUN + "mail"), List.of(RUN + "s1", RUN + "s2"),
                new SettingFilter().setShortName(RUN + "port"), List.of(RUN + "s2"),
                new SettingFilter().setOrgId(RUN + "org"), s1,
                new SettingFilter().setChange(new ChangeFilter().setUser(ExampleConfig.CALLER).setDate(new DateRange(before, null))),
                List.of(RUN + "s1", RUN + "s2"),
                new SettingFilter().setKeyword(RUN + "SMTP"), s1));

        // removeKey builds its result from the removed entity's class and the given key.
        assertEquals(new EditResult("removeKey", Setting.class, RUN + "s1"), settings.removeKey(RUN + "s1").block());
        assertNull(settings.get(RUN + "s1").block());
        assertEquals(List.of(RUN + "s2"), keys(settings.find(new SettingFilter().setModule(RUN + "mail")), Setting::getId));
        // A second removeKey finds no row: delete completes empty, map never runs, and block gives
        // null.
        assertNull(settings.removeKey(RUN + "s1").block());
    }

    @Test
    void pushTokenJobs() {
        JpaRepo<String, PushToken, PushTokenFilter> tokens = repo("pushTokenRepo");
        // t1 was last checked in 2020 and t2 in 2022, so the range ending 2021-01-01 with an open
        // start keeps only t1.
        tokens.put(new PushToken().setToken(RUN + "t1").setUserId(RUN + "u1").setOperatingSystem(RUN + "android")
                .setLastTokenCheck(Instant.parse("2020-01-01T00:00:00Z"))).block();
        tokens.put(new PushToken().setToken(RUN + "t2").setUserId(RUN + "u2").setOperatingSystem(RUN + "ios")
                .setLastTokenCheck(Instant.parse("2022-01-01T00:00:00Z"))).block();
        assertFinds(tokens, PushToken::getToken, Map.of(
                new PushTokenFilter().setToken(RUN + "t1"), List.of(RUN + "t1"),
                new PushTokenFilter().setUserId(RUN + "u2"), List.of(RUN + "t2"),
                new PushTokenFilter().setUserIds(List.of(RUN + "u1", RUN + "u2")), List.of(RUN + "t1", RUN + "t2"),
                new PushTokenFilter().setLastTokenCheckDateRange(new DateRange(null, Instant.parse("2021-01-01T00:00:00Z"))), List.of(RUN + "t1"),
                new PushTokenFilter().setOperatingSystem(RUN + "ios"), List.of(RUN + "t2")));
    }

    @Test
    void topicSubscriptionJobs() {
        JpaRepo<TopicSubscriptionId, TopicSubscription, TopicSubscriptionFilter> subscriptions = repo("topicSubscriptionRepo");
        // Three subscriptions over two users and two topics; the get reads one back by a new
        // composite id.
        subscriptions.put(new TopicSubscription().setUserId(RUN + "u1").setTopic(RUN + "news")).block();
        subscriptions.put(new TopicSubscription().setUserId(RUN + "u1").setTopic(RUN + "sale")).block();
        subscriptions.put(new TopicSubscription().setUserId(RUN + "u2").setTopic(RUN + "news")).block();
        assertEquals(RUN + "sale", subscriptions.get(new TopicSubscriptionId(RUN + "u1", RUN + "sale")).block().getTopic());
        Function<TopicSubscription, String> key = s -> s.getUserId() + "/" + s.getTopic();
        String u1News = RUN + "u1/" + RUN + "news";
        String u1Sale = RUN + "u1/" + RUN + "sale";
        String u2News = RUN + "u2/" + RUN + "news";
        // userId u1 gives both u1 rows, while topics with only sale gives u1's sale row alone.
        assertFinds(subscriptions, key, Map.of(
                new TopicSubscriptionFilter().setUserId(RUN + "u1"), List.of(u1News, u1Sale),
                new TopicSubscriptionFilter().setUserIds(List.of(RUN + "u2")), List.of(u2News),
                new TopicSubscriptionFilter().setTopic(RUN + "news"), List.of(u1News, u2News),
                new TopicSubscriptionFilter().setTopics(List.of(RUN + "sale")), List.of(u1Sale)));
        // Removes just the u1 and sale pair; the get after it completes empty.
        subscriptions.deleteByKey(new TopicSubscriptionId(RUN + "u1", RUN + "sale")).block();
        assertNull(subscriptions.get(new TopicSubscriptionId(RUN + "u1", RUN + "sale")).block());
    }
}
