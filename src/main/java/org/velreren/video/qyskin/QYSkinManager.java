package org.velreren.video.qyskin;

import androidx.annotation.NonNull;

import java.util.EnumMap;
import java.util.Map;

import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;
import org.velreren.video.qyskin.core.SkinViewHolder;

/**
 * Skins in force, per scope and type; views register by key and get the highest-priority enabled
 * skin of their scope (the default skin when there is none).
 */
public class QYSkinManager {
    private static final QYSkinManager INSTANCE = new QYSkinManager();

    private final SkinViewHolder mSkinViewHolder = new SkinViewHolder();
    private final Map<SkinScope, Map<SkinType, PrioritySkin>> mSkins = new EnumMap<>(SkinScope.class);

    public static QYSkinManager getInstance() {
        return INSTANCE;
    }

    public void register(String key, ISkinView view) {
        register(key, view, SkinScope.SCOPE_ALL);
    }

    public void register(String key, ISkinView view, @NonNull SkinScope scope) {
        mSkinViewHolder.register(key, view, scope);
        if (view != null) {
            view.apply(getSkin(scope));
        }
    }

    public void unregister(String key) {
        mSkinViewHolder.unregister(key);
    }

    /**
     * Loads a skin and, once loaded, puts it in force and applies its scope's skin to the views.
     */
    public void loadSkin(PrioritySkin skin) {
        skin.loadSkin(new ILoadSkinListener() {
            @Override
            public void onSuccess(PrioritySkin loaded) {
                synchronized (mSkins) {
                    Map<SkinType, PrioritySkin> skins = mSkins.get(loaded.getSkinScope());
                    if (skins == null) {
                        skins = new EnumMap<>(SkinType.class);
                        mSkins.put(loaded.getSkinScope(), skins);
                    }
                    skins.put(loaded.getSkinType(), loaded);
                }
                mSkinViewHolder.apply(loaded.getSkinScope(), getSkin(loaded.getSkinScope()));
            }
        });
    }

    /**
     * Takes the skin of that type out of force and re-applies the scope's skin.
     */
    public void unloadSkin(SkinScope scope, SkinType type) {
        synchronized (mSkins) {
            Map<SkinType, PrioritySkin> skins = mSkins.get(scope);
            if (skins == null || skins.remove(type) == null) {
                return;
            }
        }
        mSkinViewHolder.apply(scope, getSkin(scope));
    }

    public PrioritySkin getSkin(@NonNull SkinScope scope) {
        synchronized (mSkins) {
            Map<SkinType, PrioritySkin> skins = mSkins.get(scope);
            if (skins != null) {
                // EnumMap iterates in declaration order: highest priority first
                for (PrioritySkin skin : skins.values()) {
                    if (skin.isEnable()) {
                        return skin;
                    }
                }
            }
        }
        return new PrioritySkin(SkinType.TYPE_DEFAULT, scope);
    }
}
