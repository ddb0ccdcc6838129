// The example that plays the game's part: it boots the stand-in host (server and client in one), loads the mod
// with the Tensura and JEI stand-ins, and lets a player act, one command a line from standard input (CONSOLE.md).
package example;

import static net.minecraft.core.registries.BuiltInRegistries.*;

import com.example.tensuramagiculeengineering.compat.TensuraMagicule;
import com.example.tensuramagiculeengineering.registry.ModCapabilities;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import io.github.manasmods.tensura.storage.TensuraStorages;
import java.io.*;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Collectors;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.library.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import standin.Game;

/**
 * Every handler reads the world through the static game and MC fields. So main must start the game
 * before any command runs, and commands see each other's changes.
 */
public final class Console {
	/**
	 * The shared client object; the button, screen, close, use and shift commands read or
	 * temporarily replace its screen, gameMode and shiftDown.
	 */
	private static final Minecraft MC = Minecraft.getInstance();
	/**
	 * Set once in main; every helper reaches the level and both players through it.
	 */
	private static Game game;
	/**
	 * Where the world lives; the screen and jei commands also write their PNG files under this
	 * folder.
	 */
	private static Path dir = Path.of("run");

	public static void main(String[] args) throws IOException {
		List<String> flags = List.of(args); // --without-tensura, --dir <folder>
		// The folder is the word right after --dir. If --dir is the last argument, reading it
		// throws before the game starts.
		if (flags.contains("--dir")) dir = Path.of(args[flags.indexOf("--dir") + 1]);
		// Tensura is loaded unless --without-tensura is given, and the magicule command checks for
		// it.
		game = Game.start(dir, !flags.contains("--without-tensura"));
		var in = new BufferedReader(new InputStreamReader(System.in));
		boolean echo = System.console() == null; // input piped in: each command is shown above its answer
		// The stripped line is assigned back, so "  quit  " ends the loop as well as end of input
		// does.
		for (String line; (line = in.readLine()) != null && !(line = line.strip()).equals("quit"); ) {
			// Blank lines and lines starting with # are skipped before echoing, so they never
			// reach run.
			if (line.isEmpty() || line.startsWith("#")) continue;
			if (echo) say("> " + line);
			try {
				// The words split on runs of whitespace. The whole line is also passed so that
				// name and command can keep the spacing of their free text.
				run(line.split("\\s+"), line);
			} catch (Exception e) {
				// Any failure becomes a single "error:" line and the loop goes on. For example,
				// "tick x" prints the NumberFormatException message; newlines are flattened so
				// each answer stays on one line.
				say("error: " + (e.getMessage() != null ? e.getMessage() : e.toString()).replace('\n', ' '));
			}
			// This runs after failed commands too, so partial changes still reach the player.
			game.player().broadcastChanges(); // the server sends the player's inventory and menu, as after each packet
		}
		// Only reached when the loop ends normally; an IOException from readLine leaves main
		// without stopping the game.
		game.stop();
	}

	/**
	 * The line is never empty here and was stripped, so a[0] is always a non-empty command word;
	 * the other words are read through arg so a short line fails with a message.
	 */
	private static void run(String[] a, String line) throws Exception {
		var player = game.player();
		var level = game.level();
		switch (a[0]) {
			case "give" -> {
				// The count is optional and defaults to 1; an unknown item id fails in entry
				// before any stack is made.
				var stack = new ItemStack(entry(ITEM, arg(a, 1)), a.length > 2 ? num(a[2]) : 1);
				// This replaces whatever was in inventory slot 0; the old stack is lost.
				player.getInventory().setItem(0, stack);
				say("holding " + text(stack));
			}
			case "creative" -> {
				// arg fails if the word is missing; matches needs the whole word to be on or off.
				if (!arg(a, 1).matches("on|off")) throw fail("creative on|off");
				// instabuild is the flag the barrier block checks before using up an inserted
				// crystal.
				player.getAbilities().instabuild = a[1].equals("on");
				say("creative " + a[1]);
			}
			case "magicule" -> {
				// TensuraStorages is only touched when the mod is loaded.
				if (!ModList.get().isLoaded("tensura")) throw fail("Tensura is not loaded");
				// The two numbers go to TensuraStorages.set in the order given. The reply reads
				// both back through TensuraMagicule, so it shows what the mod sees.
				TensuraStorages.set(player, dec(arg(a, 1)), dec(arg(a, 2)));
				say("magicule " + fmt(TensuraMagicule.getCurrentMagicule(player)) + " / " + fmt(TensuraMagicule.getMaxMagicule(player)));
			}
			case "place" -> {
				var item = entry(BLOCK, arg(a, 1)).asItem();
				var pos = pos(a, 2);
				if (!level.getBlockState(pos).isAir()) throw fail("something stands there");
				var held = player.getMainHandItem();
				// When the hand does not already hold the block's item, one is put into slot 0
				// just for the placing. The held stack is put back afterwards, even if the placing
				// used the lent item up.
				boolean lend = !held.is(item); // then one is held for the placing, and the stack comes back
				if (lend) player.getInventory().setItem(0, new ItemStack(item));
				// This is a plain use (no sneak) aimed at the empty position.
				var result = game.use(pos, false);
				if (lend) player.getInventory().setItem(0, held);
				say(result + ": " + state(level.getBlockState(pos)));
			}
			case "break" -> {
				var drops = game.breakBlock(block(a, 1));
				say("dropped " + (drops.isEmpty() ? "nothing" : list(drops)));
			}
			case "use" -> {
				// The optional fifth word "sneak" makes this a sneaking use.
				var result = game.use(block(a, 1), a.length > 4 && a[4].equals("sneak"));
				// The screen title is added only when the use opened a screen.
				say(result + (MC.screen != null ? ", screen " + MC.screen.getTitle().getString() : ""));
			}
			case "tick" -> {
				// Without a count the game advances one tick.
				game.tick(a.length > 1 ? num(a[1]) : 1);
				say("game time " + level.getGameTime());
			}
			case "look" -> {
				var pos = block(a, 1);
				var state = level.getBlockState(pos);
				say(state(state));
				// Only blocks with a registered colour handler get a tint. Tint index 0 is asked
				// for and printed as eight hex digits, alpha included.
				if (MC.getBlockColors().has(state.getBlock()))
					say("tint " + String.format("#%08X", MC.getBlockColors().getColor(state, game.clientLevel(), pos, 0)));
				var be = level.getBlockEntity(pos);
				// This prints the block entity's saved data.
				if (be != null) say("tag " + be.saveWithoutMetadata(level.registryAccess()));
			}
			case "store" -> {
				// The face word is optional; valueOf rejects unknown names. With no face, the
				// capability is asked for with a null side.
				var side = a.length > 4 ? Direction.valueOf(a[4].toUpperCase(Locale.ROOT)) : null;
				// need turns a missing capability into the error "no magicule store there".
				var store = need(level.getCapability(ModCapabilities.MAGICULE, pos(a, 1), side), "magicule store there");
				say("magicule " + fmt(store.getMagicule()) + " / " + fmt(store.getCapacity()) + ", can receive "
						+ store.canReceive() + ", can extract " + store.canExtract());
			}
			case "hopper" -> {
				var items = need(level.getCapability(Capabilities.ItemHandler.BLOCK, pos(a, 1), null), "item handler there");
				// arg(a, 5) already proves a[4] exists; the count defaults to 64.
				int slot = num(arg(a, 5)), count = a.length > 6 ? num(a[6]) : 64;
				var hand = player.getMainHandItem();
				if (a[4].equals("insert")) {
					// Only what the hand holds can be offered.
					int offered = Math.min(count, hand.getCount());
					// insertItem returns what did not fit, and the hand shrinks by the rest.
					// Example: hand 10, count 64, so 10 are offered; if 6 come back, the hand
					// loses 4.
					hand.shrink(offered - items.insertItem(slot, hand.copyWithCount(offered), false).getCount());
					say("slot " + slot + " holds " + text(items.getStackInSlot(slot)) + ", hand " + text(hand));
				} else if (a[4].equals("extract")) {
					var got = items.extractItem(slot, count, false);
					// Printed before add, because add takes items out of got.
					say("extracted " + text(got));
					// Whatever the inventory cannot take is dropped at the player.
					if (!player.getInventory().add(got)) player.drop(got, false);
				} else throw fail("insert or extract?");
			}
			case "menu" -> {
				// This is the server player's open menu.
				var menu = need(player.containerMenu, "menu is open");
				say("menu " + MENU.getKey(menu.getType()));
				for (var slot : menu.slots) // the machine's slots, and the player's that hold something
					if (!(slot.container instanceof Inventory) || slot.hasItem()) say("slot " + slot.index + ": " + text(slot.getItem()));
			}
			case "shift" -> {
				// The click goes through the client's game mode, using the local player's menu id.
				// The slot is read from the server player's menu, so the after text shows what the
				// server did.
				var menu = need(game.localPlayer().containerMenu, "menu is open");
				var slot = player.containerMenu.getSlot(num(arg(a, 1)));
				var before = text(slot.getItem());
				MC.gameMode.handleInventoryMouseClick(menu.containerId, slot.index, 0, ClickType.QUICK_MOVE, game.localPlayer());
				say("slot " + slot.index + ": " + before + " -> " + text(slot.getItem()));
			}
			case "button" -> {
				boolean shift = arg(a, 1).equals("shift");
				// The forms are "button N" and "button shift N".
				button(shift, num(arg(a, shift ? 2 : 1)));
			}
			case "screen" -> {
				var file = dir.resolve(arg(a, 1));
				// A width and height are used only when both are given; otherwise both are -1.
				MC.renderScreen(a.length > 3 ? num(a[2]) : -1, a.length > 3 ? num(a[3]) : -1).writePng(file);
				say("drew " + MC.screen.getTitle().getString() + " to " + file);
			}
			case "close" -> {
				// A shown screen is closed through the client; with none, the server player closes
				// the container.
				if (MC.screen != null) MC.screen.onClose(); else player.closeContainer();
				say("closed");
			}
			case "render" -> {
				// A null result means no block entity renderer drew anything there.
				var drawn = need(MC.render(pos(a, 1)), "block entity renderer there");
				if (drawn.vertices().isEmpty() && drawn.items().isEmpty()) say("nothing drawn");
				drawn.vertices().forEach((type, vertices) -> {
					// Each render type gets its own box around its vertices.
					var box = drawn.bounds(type);
					say(type + ": " + vertices.size() + " vertices, " + vec(box.minX, box.minY, box.minZ) + " to " + vec(box.maxX, box.maxY, box.maxZ));
				});
				drawn.items().forEach(i -> say("item " + text(i.stack()) + " " + i.context() + " at " + vec(i.at().x(), i.at().y(), i.at().z())));
			}
			case "sounds" -> {
				if (MC.getSoundManager().playing().isEmpty()) say("no sounds");
				MC.getSoundManager().playing().forEach(s -> say(s.event() + " at " + vec(s.x(), s.y(), s.z())
						+ ", volume " + fmt(s.volume()) + ", pitch " + fmt(s.pitch())));
			}
			case "spawn" -> {
				// The optional sixth word "natural" is passed on as a flag; spawn can return null,
				// which is reported.
				var mob = game.spawn(entry(ENTITY_TYPE, arg(a, 1)), dec(arg(a, 2)), dec(arg(a, 3)), dec(arg(a, 4)),
						a.length > 5 && a[5].equals("natural"));
				say(mob == null ? "not spawned" : "spawned #" + mob.getId());
			}
			case "name" -> {
				var entity = entity(arg(a, 1));
				// rest keeps everything after the id, spaces included, so "name 5 Big Bob" names
				// entity 5 "Big Bob".
				entity.setCustomName(Component.literal(rest(line, 2)));
				say("#" + a[1] + " is " + entity.getName().getString());
			}
			case "tame" -> {
				// The pattern match both checks the type and binds the animal for taming.
				if (!(entity(arg(a, 1)) instanceof TamableAnimal animal)) throw fail("#" + a[1] + " cannot be tamed");
				animal.tame(player);
				say("#" + a[1] + " tame: " + animal.isTame());
			}
			// Ids printed here are the numbers that name and tame take.
			case "entities" -> level.getAllEntities().forEach(e -> say("#" + e.getId() + " " + ENTITY_TYPE.getKey(e.getType())
					+ " at " + vec(e.position()) + ", motion " + vec(e.getDeltaMovement())));
			case "tp" -> {
				// Only the server player is moved.
				player.setPos(dec(arg(a, 1)), dec(arg(a, 2)), dec(arg(a, 3)));
				say("at " + vec(player.position()));
			}
			case "command" -> {
				try {
					// A leading slash is dropped. Syntax errors are rethrown through fail so the
					// loop prints them like any other error.
					game.commands().execute(rest(line, 1).replaceFirst("^/", ""), player.createCommandSourceStack());
				} catch (CommandSyntaxException e) {
					throw fail(e.getMessage());
				}
			}
			// Without a file, JEI's contents are only listed.
			case "jei" -> jei(a.length > 1 ? dir.resolve(a[1]) : null);
			case "tab" -> CREATIVE_MODE_TAB.forEach(tab -> {
				say("tab " + tab.getDisplayName().getString());
				tab.getDisplayItems().forEach(stack -> say("  " + text(stack)));
			});
			case "inventory" -> {
				var inventory = player.getInventory();
				if (inventory.isEmpty()) say("inventory empty");
				for (int i = 0; i < inventory.getContainerSize(); i++)
					if (!inventory.getItem(i).isEmpty()) say("slot " + i + ": " + text(inventory.getItem(i)));
			}
			// An unknown word fails, and the loop prints it as an error.
			default -> throw fail("unknown command " + a[0]);
		}
	}

	/** Presses the screen's widget that sends `id` on a plain click (found by probing), with shift as asked; no screen: sends `id`. */
	private static void button(boolean shift, int id) {
		// The menu id comes from the client's menu; with no menu, nothing is sent.
		int containerId = need(game.localPlayer().containerMenu, "menu is open").containerId;
		MultiPlayerGameMode real = MC.gameMode;
		// Starting with id means the no-screen path reports id. With a screen, the list is
		// refilled by the recorder below.
		List<Integer> sent = new ArrayList<>(List.of(id));
		// With no screen, the id is sent directly.
		if (MC.screen == null) real.handleInventoryButtonClick(containerId, id);
		else {
			// This recorder collects button ids instead of sending them, so widgets can be probed
			// without side effects.
			MC.gameMode = new MultiPlayerGameMode() {
				@Override public void handleInventoryButtonClick(int containerId, int button) { sent.add(button); }
			};
			try {
				AbstractWidget found = null;
				for (GuiEventListener child : MC.screen.children()) {
					// Clearing before each child keeps sent to that one widget's click.
					sent.clear();
					// Once a widget is found, no further children are clicked.
					if (found == null && child instanceof AbstractWidget widget) widget.onClick(0, 0);
					// A widget matches only if a plain click sends exactly id and nothing else.
					if (found == null && sent.equals(List.of(id))) found = (AbstractWidget) child;
				}
				if (found == null) throw fail("no button on the screen sends " + id);
				// Shift is set only after probing, so the probe clicks ran with shift off.
				MC.shiftDown = shift;
				sent.clear();
				found.onClick(0, 0); // what it sends with shift as asked
				// An inactive widget fails here, after the recorder has run and before any real
				// click; finally restores the game mode.
				if (!found.active) throw fail("the button is inactive");
				// The real game mode must be back before the real click, or the press would only
				// be recorded.
				MC.gameMode = real;
				// The click lands at the widget's centre through the screen, as a mouse would.
				MC.screen.mouseClicked(found.getX() + found.getWidth() / 2.0, found.getY() + found.getHeight() / 2.0, 0);
			} finally {
				// This runs on every path, so a failed probe never leaves the recorder installed
				// or shift held.
				MC.gameMode = real;
				MC.shiftDown = false;
			}
		}
		// With a screen, this shows what the shifted probe recorded, which can differ from id.
		say("sent button " + sent.get(0));
	}

	/** What JEI was given; with a file, every recipe drawn by its category, one under another. */
	private static void jei(Path file) {
		var jei = JeiRuntime.get();
		List<RecipeLayout<?>> all = new ArrayList<>();
		// Both start at 1, so the image never has a zero size.
		int width = 1, height = 1;
		for (IRecipeCategory<?> category : jei.categories()) {
			say("category " + category.getRecipeType() + " (" + category.getTitle().getString() + ")");
			for (RecipeLayout<?> recipe : jei.layouts(category)) {
				all.add(recipe);
				say("  recipe " + slots(recipe, RecipeIngredientRole.INPUT) + " -> " + slots(recipe, RecipeIngredientRole.OUTPUT));
			}
			say("  catalysts " + list(jei.catalysts(category.getRecipeType())));
			width = Math.max(width, category.getWidth());
			// Each row is the tallest category plus 4 pixels. Example: categories 150×60 and
			// 120×80 give width 150 and rows of 84.
			height = Math.max(height, category.getHeight() + 4);
		}
		if (file == null) return;
		// At least one row is made, so a file is still written when there are no recipes.
		var graphics = new GuiGraphics(width, height * Math.max(1, all.size()));
		// Recipe i is drawn at y = i × row height, and -1, -1 keeps the mouse off every recipe.
		for (int i = 0; i < all.size(); i++) all.get(i).draw(graphics, 0, i * height, -1, -1);
		graphics.writePng(file);
		say("drew " + all.size() + " recipes to " + file);
	}

	private static String slots(RecipeLayout<?> recipe, RecipeIngredientRole role) {
		// Slots of the asked role are joined with " + ", and each slot's alternative stacks with
		// ", ".
		return recipe.slots().stream().filter(s -> s.role == role).map(s -> list(s.stacks)).collect(Collectors.joining(" + "));
	}

	private static void say(String line) { System.out.println(line); }

	/**
	 * Returning instead of throwing lets callers write "throw fail(...)" wherever an expression or
	 * statement is needed.
	 */
	private static IllegalArgumentException fail(String message) { return new IllegalArgumentException(message); }

	private static <T> T need(T value, String what) {
		if (value == null) throw fail("no " + what);
		return value;
	}

	private static String arg(String[] a, int i) {
		// The message names the command word, for example "tick: too few arguments".
		if (i >= a.length) throw fail(a[0] + ": too few arguments");
		return a[i];
	}

	private static int num(String s) { return Integer.parseInt(s); } // a bad number fails with the parser's message

	private static double dec(String s) { return Double.parseDouble(s); }

	/**
	 * The split limit keeps the remainder whole. Example: "name 5 Big Bob" with words 2 gives "Big
	 * Bob".
	 */
	private static String rest(String line, int words) { return arg(line.split("\\s+", words + 1), words); } // text after the first words

	/**
	 * x, y and z are the three words starting at index i.
	 */
	private static BlockPos pos(String[] a, int i) { return new BlockPos(num(arg(a, i)), num(arg(a, i + 1)), num(arg(a, i + 2))); }

	/** A position where a block stands: air there is an error. */
	private static BlockPos block(String[] a, int i) {
		var pos = pos(a, i);
		// The error prints the coordinates the way vec formats them.
		if (game.level().getBlockState(pos).isAir()) throw fail("nothing at " + vec(pos.getX(), pos.getY(), pos.getZ()));
		return pos;
	}

	/**
	 * An id without a namespace is read in the minecraft namespace, so "stone" means
	 * minecraft:stone.
	 */
	private static <T> T entry(Registry<T> registry, String id) { return need(registry.getOptional(ResourceLocation.tryParse(id)).orElse(null), "such id: " + id); }

	private static Entity entity(String number) { return need(game.level().getEntity(num(number)), "entity #" + number); }

	/**
	 * An empty stack prints as "empty"; otherwise it prints the count and the item.
	 */
	private static String text(ItemStack stack) { return stack.isEmpty() ? "empty" : stack.getCount() + " " + stack.getItem(); }

	private static String list(Collection<ItemStack> stacks) { return stacks.stream().map(Console::text).collect(Collectors.joining(", ")); }

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static String state(BlockState state) {
		// Raw casts are needed because Property.getName takes the property's own value type, which
		// the wildcard entry hides. The replace drops the brackets of a block with no properties.
		return BLOCK.getKey(state.getBlock()) + state.getValues().entrySet().stream()
				.map(e -> e.getKey().getName() + "=" + ((Property) e.getKey()).getName((Comparable) e.getValue()))
				.collect(Collectors.joining(",", "[", "]")).replace("[]", "");
	}

	private static String vec(Vec3 v) { return vec(v.x, v.y, v.z); }

	private static String vec(double x, double y, double z) { return fmt(x) + " " + fmt(y) + " " + fmt(z); }

	/** Plain numbers: whole ones without a point, others to three decimals at most. */
	private static String fmt(double d) {
		// Three decimals, then trailing zeros and a bare point are cut. Example: 2.0 gives "2",
		// 1.25 gives "1.25", and 10.0 gives "10".
		String s = String.format(Locale.ROOT, "%.3f", d).replaceAll("\\.?0+$", "");
		// A small negative such as -0.0004 rounds to "-0.000", which the cut turns into "-0"; this
		// prints it as "0".
		return s.equals("-0") ? "0" : s;
	}
}
