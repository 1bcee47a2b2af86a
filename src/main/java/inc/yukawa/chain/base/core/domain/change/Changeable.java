package inc.yukawa.chain.base.core.domain.change;

/**
 * An entity that carries a {@link Change}.
 */
public interface Changeable {

    Change getChange();

    Changeable setChange(Change change);
}
