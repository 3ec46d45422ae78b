/*
 * A Scope extension captures the Koin qualifier and parameters and returns a provider that
 * resolves NetworkAudioPlayer from that scope each time it is called.
 */
package com.obsavo.selfmade.android.screens

import com.obsavo.selfmade.android.utils.NetworkAudioPlayer
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

typealias NetworkAudioPlayerProvider = () -> NetworkAudioPlayer

internal val provideNetworkAudioPlayer: Scope.(
    qualifier: Qualifier?,
    parameters: ParametersDefinition?,
) -> NetworkAudioPlayerProvider = { qualifier, parameters ->
    {
        get(qualifier = qualifier, parameters = parameters)
    }
}
