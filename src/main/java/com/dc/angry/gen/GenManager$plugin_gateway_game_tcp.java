package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.game_gateway.Provider$com$dc$angry$game_gateway$GameGatewayServiceImpl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the game gateway's provider, which serves the game and the plain gateway services.
 * Adds no service definitions and no external name mappings.
 */
public class GenManager$plugin_gateway_game_tcp implements IGenManager {

    public GenManager$plugin_gateway_game_tcp() {

    }

    @Override
    public Map<Type, String> getServiceDefines() {
        Map<Type, String> defines = new HashMap<>();
        return defines;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        return new IGenProvider[]{
                new Provider$com$dc$angry$game_gateway$GameGatewayServiceImpl(),
        };
    }

}
