/*
 * Boots the app under Robolectric, then replays a script one line at a time. statement tokenizes
 * each line and evaluates it through expression, arguments, invoke and convert. A name = ... form
 * stores the result, and each statement ends with settle and startActivities. The static helpers
 * launch, installStore, startActivities, settle and closeFinished also serve the other tests. They
 * share the static screens list, so their state lasts across tests in one JVM.
 */
package com.GarveVex.SchoolOfDragons;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.landarix.store.BillingService;
import localserver.LocalServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;

import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Android's part through Robolectric (MainApp, then the launcher activity) and Unity's
 * part, the calls its scripts make into Java, read as statements from the file named by
 * -Dscript and run by reflection.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	/**
	 * Controllers of activities created by startActivities, used by closeFinished. launch clears
	 * the list and never adds its own activity, so the launcher is never closed here.
	 */
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Script variables, seeded with activity and context. A stored value may be null.
	 */
	private final Map<String, Object> names = new HashMap<String, Object>();
	/**
	 * The tokenizer for the current statement, shared by expression and arguments. Its ttype is
	 * the token being evaluated.
	 */
	private StreamTokenizer in;

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		System.out.println("application: " + context.getClass().getName());
		// -Dlog=true streams Robolectric's log to standard output.
		if (Boolean.getBoolean("log")) {
			ShadowLog.stream = System.out;
		}
		try {
			// A BindException means the port is already taken, and the run carries on.
			LocalServer.get();
		} catch (java.net.BindException e) {
			System.out.println("local server already running");
		}
		launch();
		System.out.println("launched: " + UnityPlayer.currentActivity.getClass().getName());
		names.put("activity", UnityPlayer.currentActivity);
		names.put("context", context);

		String script = System.getProperty("script");
		if (script == null) {
			return;
		}
		// The file is split only at \n. trim removes a trailing \r, and the call after the loop
		// handles a last line with no newline.
		Reader reader = new StringReader(new String(Files.readAllBytes(Paths.get(script)), StandardCharsets.UTF_8));
		StringBuilder line = new StringBuilder();
		for (int c; (c = reader.read()) != -1; ) {
			if (c != '\n') {
				line.append((char) c);
				continue;
			}
			statement(line.toString().trim());
			line.setLength(0);
		}
		statement(line.toString().trim());
	}

	/** The device's part: the store app is installed and answers its billing action. */
	public static BillingService installStore() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Unbinding then does not report a disconnect to the app's connection.
		app.setUnbindServiceCallsOnServiceDisconnected(false);
		BillingService store = Robolectric.setupService(BillingService.class);
		// Any bind with the billing action resolves to this store's binder.
		app.setComponentNameAndServiceForBindServiceForIntent(new Intent(BillingService.ACTION),
				new ComponentName("com.landarix.store", BillingService.class.getName()), store.onBind(null));
		return store;
	}

	/**
	 * The device's part for activities the code started: one of the app's own is created and
	 * resumed, and the accelerometer gives it a first reading (the phone held upright); any other
	 * (a browser page) is only shown. Started services are created and given their intent.
	 */
	public static List<Activity> startActivities() throws Exception {
		List<Activity> started = new ArrayList<Activity>();
		Intent intent;
		// Drains the queue of started activities. Only explicit intents are built; implicit ones,
		// such as a browser URL, are just printed.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			System.out.println("activity started: " + intent + (intent.getData() == null ? "" : " " + intent.getData()));
			if (intent.getComponent() != null) {
				screens.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
				started.add(screens.get(screens.size() - 1).get());
				SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
				// Gravity on the y axis, about 9.81, is the reading of a phone held upright.
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
						sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {0f, 9.81f, 0f}).build());
				settle();
			}
		}
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent() != null) {
				System.out.println("service started: " + intent);
				// Each service is created and then given its intent as startId 1 with no flags.
				Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
						.create().startCommand(0, 1);
				settle();
			}
		}
		return started;
	}

	/** An activity that has finished is taken through onPause, onStop and onDestroy. */
	public static void closeFinished() {
		// Removal goes through the iterator because the list is changed while walking it.
		for (java.util.Iterator<ActivityController<? extends Activity>> i = screens.iterator(); i.hasNext(); ) {
			ActivityController<? extends Activity> screen = i.next();
			if (screen.get().isFinishing()) {
				i.remove();
				screen.pause().stop().destroy();
				System.out.println("activity finished: " + screen.get().getClass().getName());
			}
		}
	}

	/** Starts the launcher activity, as the device's home screen does. */
	public static Activity launch() throws Exception {
		// Controllers from an earlier launch are dropped without being destroyed.
		screens.clear();
		installStore();
		// The sensor must exist before startActivities asks for the default accelerometer.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Context context = RuntimeEnvironment.getApplication();
		// This is null if the manifest declares no launcher, and the next line then throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
	}

	private void statement(String text) {
		if (text.isEmpty() || text.startsWith("#")) {
			return;
		}
		System.out.println("> " + text);
		try {
			in = tokenizer(text);
			String target = null;
			// Detects name = ... by a word followed by '='. Because names are word characters, the
			// first '=' in the text is that one: "x = new Foo()" stores under "x". Otherwise,
			// tokenizing restarts from the beginning.
			if (in.nextToken() == StreamTokenizer.TT_WORD && in.nextToken() == '=') {
				target = text.substring(0, text.indexOf('=')).trim();
			} else {
				in = tokenizer(text);
			}
			in.nextToken();
			Object value = expression();
			if (target != null) {
				names.put(target, value);
			}
			// Posted work and newly started screens are handled before the next line runs, so
			// later lines see their effects.
			settle();
			startActivities();
			System.out.println("= " + value);
		} catch (Throwable t) {
			settle();
			System.out.println("! " + (t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t));
		}
	}

	private static StreamTokenizer tokenizer(String text) {
		StreamTokenizer tokens = new StreamTokenizer(new StringReader(text));
		tokens.resetSyntax();
		tokens.wordChars('a', 'z');
		tokens.wordChars('A', 'Z');
		tokens.wordChars('0', '9');
		tokens.wordChars('_', '_');
		tokens.wordChars('$', '$');
		tokens.wordChars('-', '-');
		tokens.wordChars('.', '.');
		// The range '[' to ']' makes "String[]" one word. Because '.' and '-' are word characters
		// too, "a.b.c", "-3.5" and a chained ".m" after ')' are each a single word. ( ) , = { }
		// stay single-character tokens.
		tokens.wordChars('[', ']');
		tokens.whitespaceChars(0, ' ');
		tokens.quoteChar('"');
		return tokens;
	}

	/**
	 * Runs the main looper, its clock keeping pace with real time, until background work has
	 * posted back and nothing has happened for half a second, for a bounded time.
	 */
	public static void settle() {
		// Default budget is 3000 ms, overridable with -Dsettle.ms. Ten idle rounds of 50 ms in a
		// row, 500 ms, end it early.
		long deadline = System.currentTimeMillis() + Long.getLong("settle.ms", 3000);
		long quiet = 0;
		while (System.currentTimeMillis() < deadline && quiet < 500) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				quiet += 50;
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
				// the app's clock keeps pace, so delayed posts come due
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			} else {
				// Runs everything due and resets the quiet count, so any activity restarts the 500
				// ms wait.
				shadowOf(Looper.getMainLooper()).idle();
				quiet = 0;
			}
			closeFinished();
		}
	}

	private Object expression() throws Exception {
		// Starts from the current token. On return, the next nextToken call yields the token after
		// the expression, which arguments relies on.
		int t = in.ttype;
		if (t == '"') {
			return in.sval;
		}
		if (t == '{') {
			List<Object> items = arguments('}');
			// A non-string item makes toArray throw ArrayStoreException.
			return items.toArray(new String[0]);
		}
		if (t != StreamTokenizer.TT_WORD) {
			throw new IllegalArgumentException("unexpected " + (char) t);
		}
		String word = in.sval;
		if (word.equals("null")) {
			return null;
		}
		if (word.equals("true") || word.equals("false")) {
			return Boolean.valueOf(word);
		}
		if (Character.isDigit(word.charAt(0)) || word.charAt(0) == '-') {
			// "9" becomes Long 9 and "4.99" becomes Double 4.99. convert later narrows or widens
			// these to fit the parameter.
			return word.contains(".") ? (Object) Double.valueOf(word) : (Object) Long.valueOf(word);
		}
		if (word.equals("new")) {
			in.nextToken();
			String className = in.sval;
			in.nextToken();
			// For "new String[] {..}", the token just read is '{', so the array literal is parsed
			// directly.
			if (className.equals("String[]")) {
				return expression();
			}
			return invoke(Class.forName(className), null, "<init>", arguments(')'));
		}
		// A dotted name: a variable or class, then fields and calls.
		String[] parts = word.split("\\.");
		Object current = null;
		Class<?> type = null;
		int i;
		if (names.containsKey(parts[0])) {
			current = names.get(parts[0]);
			type = current == null ? null : current.getClass();
			i = 1;
		} else {
			// Tries the longest prefix first. For com.a.B.m, the loop fails at i=4, succeeds at
			// i=3, and the loop step leaves i=2. The i++ below then points at "m". Nested classes
			// are written with '$'.
			for (i = parts.length; i > 0 && type == null; i--) {
				try {
					type = Class.forName(String.join(".", java.util.Arrays.copyOf(parts, i)));
				} catch (ClassNotFoundException e) {
					// a shorter prefix may be the class
				}
			}
			if (type == null) {
				throw new ClassNotFoundException(word);
			}
			i++;
		}
		for (; i < parts.length; i++) {
			boolean last = i == parts.length - 1;
			// The look-ahead token is read only for the last part, to see whether it is called.
			if (last && in.nextToken() == '(') {
				current = invoke(type, current, parts[i], arguments(')'));
				// A chain after ')' arrives as a word like ".b.c". Prefixing "x" turns it into
				// parts [x, b, c], and i=0 becomes 1 on continue.
				if (in.nextToken() == StreamTokenizer.TT_WORD && in.sval.startsWith(".")) {
					parts = ("x" + in.sval).split("\\.");
					i = 0;
					type = current.getClass();
					continue;
				}
				// The look-ahead token is not part of the call, so it is returned to the stream.
				in.pushBack();
				return current;
			}
			if (last) {
				in.pushBack();
			}
			// Only public fields are reached. A null current reads a static field. A null value
			// leaves type null, so any further part fails.
			current = type.getField(parts[i]).get(current);
			type = current == null ? null : current.getClass();
		}
		return current;
	}

	private List<Object> arguments(char close) throws Exception {
		List<Object> args = new ArrayList<Object>();
		// Commas are skipped but never required, so f(1 2) reads the same as f(1,2). "()" gives an
		// empty list.
		while (in.nextToken() != close) {
			if (in.ttype == ',') {
				continue;
			}
			args.add(expression());
		}
		return args;
	}

	private static Object invoke(Class<?> type, Object target, String name, List<Object> args) throws Exception {
		// Candidates are public constructors, or public methods including inherited ones, with the
		// given name. The first that converts wins, in the order reflection lists them.
		List<Executable> candidates = new ArrayList<Executable>();
		if (name.equals("<init>")) {
			for (Constructor<?> c : type.getConstructors()) {
				candidates.add(c);
			}
		} else {
			for (Method m : type.getMethods()) {
				if (m.getName().equals(name)) {
					candidates.add(m);
				}
			}
		}
		// as Unity passes a C# int as int and a float as float: the form whose kinds match first
		for (boolean strict : new boolean[] {true, false}) {
			for (Executable e : candidates) {
				Object[] values = convert(e.getParameterTypes(), args, strict);
				if (values == null) {
					continue;
				}
				if (e instanceof Constructor) {
					return ((Constructor<?>) e).newInstance(values);
				}
				Object result = ((Method) e).invoke(target, values);
				// A void method yields the string "(void)", which is also what an assignment
				// stores.
				return ((Method) e).getReturnType() == void.class ? "(void)" : result;
			}
		}
		throw new NoSuchMethodException(type.getName() + "." + name + " with " + args.size() + " arguments");
	}

	private static Object[] convert(Class<?>[] types, List<Object> args, boolean strict) {
		if (types.length != args.size()) {
			return null;
		}
		Object[] values = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			Object arg = args.get(i);
			Class<?> p = types[i];
			if (arg instanceof Number) {
				Number n = (Number) arg;
				boolean floating = p == float.class || p == Float.class || p == double.class || p == Double.class;
				// In the strict pass, an integral parameter needs a Long literal and a floating
				// one needs a Double, except for Object or Number. Given f(int) and f(float), 2
				// picks int and 2.5 picks float. The loose pass accepts either kind, so 2.9 for an
				// int becomes 2 through intValue.
				if (strict && floating != arg instanceof Double && p != Object.class && p != Number.class) {
					return null;
				}
				if (p == int.class || p == Integer.class) {
					arg = n.intValue();
				} else if (p == long.class || p == Long.class) {
					arg = n.longValue();
				} else if (p == float.class || p == Float.class) {
					arg = n.floatValue();
				} else if (p == double.class || p == Double.class) {
					arg = n.doubleValue();
				} else if (p != Object.class && p != Number.class) {
					return null;
				}
			} else if (arg == null ? p.isPrimitive() : !box(p).isInstance(arg)) {
				return null;
			}
			values[i] = arg;
		}
		return values;
	}

	private static Class<?> box(Class<?> p) {
		// Only boolean needs boxing here: numeric primitives are handled in the Number branch, and
		// char has no script literal.
		return p == boolean.class ? Boolean.class : p;
	}
}
