/*
 * Setting repository that reimplements edit and removeKey on top of put and deleteByKey of the
 * generic JPA repository, and wraps each outcome in an EditResult.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.core.domain.result.EditResult;
import inc.yukawa.chain.base.hibernate.repo.JpaRepo;
import inc.yukawa.chain.base.hibernate.repo.JpaWriteDao;
import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.modules.main.core.domain.setting.Setting;
import inc.yukawa.chain.modules.main.core.domain.setting.SettingFilter;

import java.util.function.Supplier;

import reactor.core.publisher.Mono;

public class SettingRepo extends JpaRepo<String, Setting, SettingFilter> {

    public SettingRepo(
        MonoReadDao<String, Setting, SettingFilter> readDao,
        JpaWriteDao<String, Setting> writeDao,
        Supplier<Mono<String>> callerSupplier
    ) {
        super(readDao, writeDao, callerSupplier);
    }

    @Override
    public Mono<EditResult> edit(String key, Setting value) {
        // The key argument is ignored: the value is written with put, and the result carries the
        // key returned by the stored setting, so a differing key argument has no effect.
        return put(value).map(s -> new EditResult("edit", Setting.class, s.key()));
    }

    @Override
    public Mono<EditResult> removeKey(String key) {
        // The result echoes the requested key rather than anything returned by the delete, and it
        // is labelled "removeKey".
        return deleteByKey(key).map(s-> new EditResult("removeKey", Setting.class, key));
    }
}
