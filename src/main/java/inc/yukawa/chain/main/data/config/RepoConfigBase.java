/*
 * Builds the repository beans. Each repository wraps a freshly constructed read DAO and write DAO
 * that share the single injected Mutiny session factory. User, group, member, template and setting
 * repositories also receive the caller supplier qualified as "chain.callerSupplier". Because that
 * parameter is declared with required false, it is null when no such bean exists, and the
 * repositories are then built with null. The account, push token and topic subscription
 * repositories use the two-argument constructors and never get a caller supplier.
 */
package inc.yukawa.chain.main.data.config;

import inc.yukawa.chain.base.core.domain.notification.Template;
import inc.yukawa.chain.base.core.domain.notification.TemplateFilter;
import inc.yukawa.chain.base.hibernate.repo.JpaRepo;
import inc.yukawa.chain.main.data.repo.AccountReadDao;
import inc.yukawa.chain.main.data.repo.AccountRepo;
import inc.yukawa.chain.main.data.repo.AccountWriteDao;
import inc.yukawa.chain.main.data.repo.GroupReadDao;
import inc.yukawa.chain.main.data.repo.GroupWriteDao;
import inc.yukawa.chain.main.data.repo.MemberReadDao;
import inc.yukawa.chain.main.data.repo.MemberWriteDao;
import inc.yukawa.chain.main.data.repo.PushTokenReadDao;
import inc.yukawa.chain.main.data.repo.PushTokenWriteDao;
import inc.yukawa.chain.main.data.repo.SettingReadDao;
import inc.yukawa.chain.main.data.repo.SettingRepo;
import inc.yukawa.chain.main.data.repo.SettingWriteDao;
import inc.yukawa.chain.main.data.repo.TemplateReadDao;
import inc.yukawa.chain.main.data.repo.TemplateWriteDao;
import inc.yukawa.chain.main.data.repo.TopicSubscriptionReadDao;
import inc.yukawa.chain.main.data.repo.TopicSubscriptionWriteDao;
import inc.yukawa.chain.main.data.repo.UserReadDao;
import inc.yukawa.chain.main.data.repo.UserWriteDao;
import inc.yukawa.chain.modules.main.core.domain.group.Group;
import inc.yukawa.chain.modules.main.core.domain.group.GroupFilter;
import inc.yukawa.chain.modules.main.core.domain.group.Member;
import inc.yukawa.chain.modules.main.core.domain.group.MemberFilter;
import inc.yukawa.chain.modules.main.core.domain.group.MemberPK;
import inc.yukawa.chain.modules.main.core.domain.push.PushToken;
import inc.yukawa.chain.modules.main.core.domain.push.PushTokenFilter;
import inc.yukawa.chain.modules.main.core.domain.push.TopicSubscription;
import inc.yukawa.chain.modules.main.core.domain.push.TopicSubscriptionFilter;
import inc.yukawa.chain.modules.main.core.domain.push.TopicSubscriptionId;
import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.core.domain.user.UserFilter;

import java.util.function.Supplier;

import org.hibernate.reactive.mutiny.Mutiny;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;

import reactor.core.publisher.Mono;

/**
 * The bean methods are public and non-static, so a subclass can override any single bean while
 * keeping the others.
 */
public class RepoConfigBase {

    /**
     * The read and write DAOs are new instances for this repository only; no DAO instance is
     * shared between beans.
     */
    @Bean
    public JpaRepo<String, User, UserFilter> userRepo(
        Mutiny.SessionFactory sessionFactory,
        @Autowired(required = false) @Qualifier("chain.callerSupplier") Supplier<Mono<String>> callerSupplier
    ) {
        return new JpaRepo<>(
            new UserReadDao(sessionFactory),
            new UserWriteDao(sessionFactory),
            callerSupplier
        );
    }

    @Bean
    public JpaRepo<String, Group, GroupFilter> groupRepo(
        Mutiny.SessionFactory sessionFactory,
        @Autowired(required = false) @Qualifier("chain.callerSupplier") Supplier<Mono<String>> callerSupplier
    ) {
        return new JpaRepo<>(
            new GroupReadDao(sessionFactory),
            new GroupWriteDao(sessionFactory),
            callerSupplier
        );
    }

    @Bean
    public JpaRepo<MemberPK, Member, MemberFilter> memberRepo(
        Mutiny.SessionFactory sessionFactory,
        @Autowired(required = false) @Qualifier("chain.callerSupplier") Supplier<Mono<String>> callerSupplier
    ) {
        return new JpaRepo<>(
            new MemberReadDao(sessionFactory),
            new MemberWriteDao(sessionFactory),
            callerSupplier
        );
    }

    /**
     * Spring names the bean after the method, so this bean is registered as "AccountRepo".
     * AccountRepo also has a three-argument constructor, but this method uses the two-argument
     * one, so no caller supplier is passed.
     */
    @Bean
    public AccountRepo AccountRepo(Mutiny.SessionFactory sessionFactory) {
        return new AccountRepo(new AccountReadDao(sessionFactory), new AccountWriteDao(sessionFactory));
    }

    @Bean
    public JpaRepo<String, Template, TemplateFilter> templateRepo(
        Mutiny.SessionFactory sessionFactory,
        @Autowired(required = false) @Qualifier("chain.callerSupplier") Supplier<Mono<String>> callerSupplier
    ) {
        return new JpaRepo<>(
            new TemplateReadDao(sessionFactory),
            new TemplateWriteDao(sessionFactory),
            callerSupplier
        );
    }

    /**
     * Declared with the concrete SettingRepo type, so injection points can request SettingRepo and
     * get its overridden edit and removeKey.
     */
    @Bean
    public SettingRepo settingRepo(
        Mutiny.SessionFactory sessionFactory,
        @Autowired(required = false) @Qualifier("chain.callerSupplier") Supplier<Mono<String>> callerSupplier
        ) {
        return new SettingRepo(
            new SettingReadDao(sessionFactory),
            new SettingWriteDao(sessionFactory),
            callerSupplier
        );
    }

    /**
     * Built with the two-argument JpaRepo constructor, so this repository has no caller supplier,
     * unlike the user or group repositories.
     */
    @Bean
    public JpaRepo<String, PushToken, PushTokenFilter> pushTokenRepo(
            Mutiny.SessionFactory sessionFactory
    ) {
        return new JpaRepo<>(
            new PushTokenReadDao(sessionFactory),
            new PushTokenWriteDao(sessionFactory)
        );
    }

    /**
     * The key type is the composite TopicSubscriptionId; as with push tokens, no caller supplier
     * is passed.
     */
    @Bean
    public JpaRepo<TopicSubscriptionId, TopicSubscription, TopicSubscriptionFilter> topicSubscriptionRepo(
            Mutiny.SessionFactory sessionFactory
    ) {
        return new JpaRepo<>(
            new TopicSubscriptionReadDao(sessionFactory),
            new TopicSubscriptionWriteDao(sessionFactory)
        );
    }
}
