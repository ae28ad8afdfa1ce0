/*
 * Reply listing the scenes the report form offers, beside the inherited status and message.
 */
package com.prirotor.cs.sdk.bean;

import java.util.List;

/**
 * The game scenes of the report form.
 */
public class GetSceneListResult extends BaseResultBean {
    public List<SceneResultBean> scenesList;

    public List<SceneResultBean> getScenesList() {
        return scenesList;
    }
}
