/*
 * Guice wiring that binds six service interfaces to their implementations, so that injecting any
 * of these interfaces yields the matching implementation class listed below.
 */
package com.cydevia.purevariants;

import com.google.inject.AbstractModule;
import com.cydevia.alm.tracker.spi.variantmanagement.IVariantManagementProvider;
import com.cydevia.purevariants.evaluate.EvaluatorImpl;
import com.cydevia.purevariants.evaluate.IEvaluator;
import com.cydevia.purevariants.generator.ISpecificationsGenerator;
import com.cydevia.purevariants.generator.SpecificationsGeneratorImpl;
import com.cydevia.purevariants.pv.IPureVariantsService;
import com.cydevia.purevariants.pv.PureVariantsServiceImpl;
import com.cydevia.purevariants.server.IVariantsServer;
import com.cydevia.purevariants.server.PureVariantsServerImpl;
import com.cydevia.purevariants.sync.ISynchronizer;
import com.cydevia.purevariants.sync.SynchronizerImpl;

public class GuiceModule extends AbstractModule {

    @SuppressWarnings("OverlyCoupledMethod")
    @Override
    protected void configure() {
        // The tracker's variant-management extension point resolves to VariantManagementProvider,
        // which in turn has the other five bindings injected into its constructor.
        bind(IVariantManagementProvider.class).to(VariantManagementProvider.class);
        bind(ISynchronizer.class).to(SynchronizerImpl.class);
        bind(IPureVariantsService.class).to(PureVariantsServiceImpl.class);
        bind(IEvaluator.class).to(EvaluatorImpl.class);
        bind(ISpecificationsGenerator.class).to(SpecificationsGeneratorImpl.class);
        bind(IVariantsServer.class).to(PureVariantsServerImpl.class);
    }
}
