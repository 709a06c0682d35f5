// Stand-in for ARouter's launcher (arouter-api). The real one finds its route tables by scanning
// the APK's dex files; this one reads their class names from META-INF/arouter-routes.txt.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class ARouter {
    private static final String TAG = "ARouter::";
    /**
     * Class-path resource(s) listing the route table classes, one fully-qualified name a line
     * (blank lines and lines starting with '#' are skipped). Each class implements IRouteRoot,
     * IProviderGroup or IInterceptorGroup and has a public no-argument constructor.
     */
    public static final String ROUTE_TABLES = "META-INF/arouter-routes.txt";
    private static final String SYRINGE_SUFFIX = "$$ARouter$$Autowired";

    private static volatile boolean logOn;
    private static volatile boolean debug;
    private static volatile ARouter instance;

    private final Application app;
    private final ClassLoader loader = ARouter.class.getClassLoader();
    private final Map<String, Class<? extends IRouteGroup>> groupsIndex = new HashMap<>();
    private final Map<String, RouteMeta> routes = new HashMap<>();
    private final Map<String, RouteMeta> providersIndex = new HashMap<>();
    private final Map<Integer, Class<? extends IInterceptor>> interceptorsIndex =
            new TreeMap<Integer, Class<? extends IInterceptor>>() {
                @Override
                public Class<? extends IInterceptor> put(Integer priority, Class<? extends IInterceptor> value) {
                    if (containsKey(priority)) {
                        throw new IllegalStateException(TAG + "More than one interceptors use same priority [" + priority + "]");
                    }
                    return super.put(priority, value);
                }
            };
    private final Map<Class<?>, IProvider> providers = new HashMap<>();
    private final Map<String, ISyringe> syringes = new HashMap<>();
    private final Set<String> noSyringe = new HashSet<>();
    private List<IInterceptor> interceptors;

    private ARouter(Application app) {
        this.app = app;
    }

    /** Loads the route tables; like ARouter, calls after the first one are ignored. */
    /** Later calls with the same application are ignored; a new application (a new process) starts afresh. */
    public static synchronized void init(Application application) {
        if (instance != null && instance.app == application) {
            return;
        }
        ARouter router = new ARouter(application);
        router.loadTables();
        instance = router;
        info("ARouter init over.");
    }

    public static synchronized void openLog() {
        logOn = true;
        info("ARouter openLog");
    }

    public static synchronized void openDebug() {
        debug = true;
        info("ARouter openDebug");
    }

    public static boolean debuggable() {
        return debug;
    }

    public static ARouter getInstance() {
        ARouter router = instance;
        if (router == null) {
            throw new IllegalStateException(TAG + "Init::Invoke init(context) first!");
        }
        return router;
    }

    private void loadTables() {
        try {
            // A class loader may list the same file twice (one through its parent): read each once.
            Set<String> files = new LinkedHashSet<>();
            for (Enumeration<URL> urls = loader.getResources(ROUTE_TABLES); urls.hasMoreElements(); ) {
                files.add(urls.nextElement().toString());
            }
            for (String name : files) {
                URL file = new URL(name);
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(file.openStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (!line.isEmpty() && !line.startsWith("#")) {
                            loadTable(line);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(TAG + "Cannot read " + ROUTE_TABLES, e);
        }
        info("Loaded route tables: " + groupsIndex.size() + " groups, " + providersIndex.size()
                + " providers, " + interceptorsIndex.size() + " interceptors");
    }

    private void loadTable(String className) {
        Object table;
        try {
            table = newInstance(Class.forName(className, true, loader));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(TAG + "Route table class not found: " + className, e);
        }
        if (table instanceof IRouteRoot) {
            ((IRouteRoot) table).loadInto(groupsIndex);
        } else if (table instanceof IProviderGroup) {
            ((IProviderGroup) table).loadInto(providersIndex);
        } else if (table instanceof IInterceptorGroup) {
            ((IInterceptorGroup) table).loadInto(interceptorsIndex);
        } else {
            warn("Not a route table, skipped: " + className);
        }
    }

    /** The group is the path's first segment: "/main/activity" is in group "main". */
    public Postcard build(String path) {
        // ARouter first lets a PathReplaceService rewrite the path and reports a bad path with its
        // HandlerException; this stub does neither and throws IllegalArgumentException instead.
        int end = path == null ? -1 : path.indexOf('/', 1);
        if (end <= 1 || !path.startsWith("/")) {
            throw new IllegalArgumentException(TAG + "The path must start with '/' and contain more than 2 '/': " + path);
        }
        return new Postcard(path, path.substring(1, end));
    }

    /** The provider registered for the service interface, created on first use; null when none. */
    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        RouteMeta meta;
        synchronized (this) {
            // ARouter retries with the interface's simple name when the full name has no provider;
            // this stub looks up the full name only.
            meta = providersIndex.get(service.getName());
        }
        if (meta == null) {
            warn("No provider for service [" + service.getName() + "]");
            return null;
        }
        return (T) provider(meta.getDestination());
    }

    /**
     * Navigates to the postcard's route. Returns the provider for a PROVIDER route, else null.
     * A null context means the application's; interceptors run in this thread, in priority order.
     */
    public Object navigation(Context context, final Postcard postcard, final NavigationCallback callback) {
        if (!complete(postcard)) {
            warn("There is no route match the path [" + postcard.getPath() + "], in group [" + postcard.getGroup() + "]");
            // With no callback, ARouter hands a lost route to a DegradeService if one is
            // registered, and in debug mode shows a toast; this stub only logs the warning.
            if (callback != null) {
                callback.onLost(postcard);
            }
            return null;
        }
        if (callback != null) {
            callback.onFound(postcard);
        }
        Context current = context == null ? app : context;
        if (postcard.isGreenChannel()) {
            return arrive(current, postcard, callback);
        }
        // ARouter runs the interceptor chain on its own thread pool and interrupts it when the
        // postcard's timeout runs out; here the chain runs in the calling thread with no timeout,
        // so an interceptor that never calls back leaves the navigation pending.
        intercept(interceptors(), 0, current, postcard, callback);
        return null;
    }

    private void intercept(final List<IInterceptor> chain, final int index, final Context context,
                           final Postcard postcard, final NavigationCallback callback) {
        if (index == chain.size()) {
            arrive(context, postcard, callback);
            return;
        }
        chain.get(index).process(postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard ignored) {
                intercept(chain, index + 1, context, postcard, callback);
            }

            @Override
            public void onInterrupt(Throwable exception) {
                info("Navigation to [" + postcard.getPath() + "] interrupted: " + exception);
                if (callback != null) {
                    callback.onInterrupt(postcard);
                }
            }
        });
    }

    private Object arrive(final Context context, final Postcard postcard, final NavigationCallback callback) {
        if (postcard.getType() == RouteType.PROVIDER) {
            return postcard.getProvider();
        }
        if (postcard.getType() == RouteType.ACTIVITY) {
            final Intent intent = new Intent(context, postcard.getDestination());
            intent.putExtras(postcard.getExtras());
            if (postcard.getFlags() != 0) {
                intent.setFlags(postcard.getFlags());
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                    if (callback != null) {
                        callback.onArrival(postcard);
                    }
                }
            });
        }
        // For a FRAGMENT route ARouter creates the fragment, sets the extras as its arguments and
        // returns it; this stub returns null for every route type but PROVIDER.
        return null;
    }

    /** Fills the postcard from its route, loading the route's group on first use. */
    private synchronized boolean complete(Postcard postcard) {
        RouteMeta meta = routes.get(postcard.getPath());
        if (meta == null) {
            Class<? extends IRouteGroup> group = groupsIndex.remove(postcard.getGroup());
            if (group == null) {
                return false;
            }
            newInstance(group).loadInto(routes);
            info("Group [" + postcard.getGroup() + "] loaded");
            meta = routes.get(postcard.getPath());
            if (meta == null) {
                return false;
            }
        }
        postcard.setDestination(meta.getDestination());
        postcard.setType(meta.getType());
        postcard.setPriority(meta.getPriority());
        postcard.setExtra(meta.getExtra());
        if (meta.getType() == RouteType.PROVIDER) {
            postcard.setProvider(provider(meta.getDestination()));
            postcard.greenChannel();
        } else if (meta.getType() == RouteType.FRAGMENT) {
            postcard.greenChannel();
        }
        return true;
    }

    /** One instance per provider class, initialised with the application when created. */
    private synchronized IProvider provider(Class<?> type) {
        IProvider provider = providers.get(type);
        if (provider == null) {
            provider = (IProvider) newInstance(type);
            provider.init(app);
            providers.put(type, provider);
        }
        return provider;
    }

    /** Interceptors in priority order (lowest value first), created on first navigation. */
    private synchronized List<IInterceptor> interceptors() {
        // ARouter creates and initialises its interceptors in the background right after init;
        // this stub waits for the first navigation that is not on the green channel.
        if (interceptors == null) {
            List<IInterceptor> list = new ArrayList<>();
            for (Class<? extends IInterceptor> type : interceptorsIndex.values()) {
                IInterceptor interceptor = newInstance(type);
                interceptor.init(app);
                list.add(interceptor);
            }
            interceptors = list;
        }
        return interceptors;
    }

    /**
     * Runs the X$$ARouter$$Autowired syringe of the target's class and of each superclass up to
     * the framework's classes; classes without one are skipped.
     */
    public void inject(Object target) {
        for (Class<?> type = target.getClass(); type != null && !type.getName().startsWith("android")
                && !type.getName().startsWith("java"); type = type.getSuperclass()) {
            ISyringe syringe = syringe(type.getName());
            if (syringe != null) {
                syringe.inject(target);
            }
        }
    }

    private synchronized ISyringe syringe(String className) {
        ISyringe syringe = syringes.get(className);
        if (syringe == null && !noSyringe.contains(className)) {
            try {
                syringe = (ISyringe) newInstance(Class.forName(className + SYRINGE_SUFFIX, true, loader));
                syringes.put(className, syringe);
            } catch (ClassNotFoundException e) {
                noSyringe.add(className);
            }
        }
        return syringe;
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(TAG + "Cannot instantiate " + type.getName(), e);
        }
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    private static void info(String message) {
        if (logOn) {
            Log.i(TAG, message);
        }
    }

    private static void warn(String message) {
        // ARouter's default logger drops warnings too until openLog is called; this stub always
        // logs them.
        Log.w(TAG, message);
    }
}
