/*
 * Fabric entry point: it adds the home commands on each command registration event and loads saved
 * homes once the server has started.
 */
package com.obvevo.homemod;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeMod implements ModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("homemod");

    @Override
    public void onInitialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registries, environment) ->
                HomeCommand.register(dispatcher));

        // HomeStorage gets its save path and data from here, so storage calls made before the
        // server starts have no file behind them.
        ServerLifecycleEvents.SERVER_STARTED.register(HomeStorage::init);

        LOGGER.info("[HomeMod] Loaded.");
    }
}
