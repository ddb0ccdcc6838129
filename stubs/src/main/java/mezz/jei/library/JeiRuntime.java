// Stand-in for JEI's own part (mezz.jei.library's plugin loader and recipe manager) (see README: stubs/).
package mezz.jei.library;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import standin.Game;

/**
 * JEI as it starts when the player joins a world: constructs every @JeiPlugin class of the loaded mods and calls
 * each registration for all plugins in turn, keeping the categories, the recipes and the catalysts by recipe type.
 */
public final class JeiRuntime implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration {
    private static JeiRuntime current;
    private static Game startedFor;
    private final IJeiHelpers helpers = new GuiHelper();
    private final List<IModPlugin> plugins = new ArrayList<>();
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();

    private JeiRuntime() {
    }

    /** JEI for the running game, started on first use (no plugins when JEI is not loaded). */
    public static JeiRuntime get() {
        if (current == null || startedFor != Game.current()) {
            startedFor = Game.current();
            current = new JeiRuntime();
            if (ModList.get().isLoaded("jei")) current.start();
        }
        return current;
    }

    private void start() {
        for (Class<?> type : Game.modClasses()) {
            if (!type.isAnnotationPresent(JeiPlugin.class) || !IModPlugin.class.isAssignableFrom(type)) continue;
            try {
                plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct JEI plugin " + type.getName(), e);
            }
        }
        plugins.forEach(p -> p.registerCategories(this));
        plugins.forEach(p -> p.registerRecipes(this));
        plugins.forEach(p -> p.registerRecipeCatalysts(this));
    }

    @Override public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        for (IRecipeCategory<?> category : recipeCategories) {
            if (categories.putIfAbsent(category.getRecipeType(), category) != null)
                throw new IllegalArgumentException("Recipe category already registered: " + category.getRecipeType());
        }
    }

    @Override public IJeiHelpers getJeiHelpers() { return helpers; }

    @Override public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
        known(recipeType);
        recipes.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(list);
    }

    @Override public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) catalysts.computeIfAbsent(known(type), t -> new ArrayList<>()).add(ingredient.copy());
    }

    private RecipeType<?> known(RecipeType<?> type) {
        if (!categories.containsKey(type)) throw new IllegalArgumentException("No recipe category for " + type);
        return type;
    }

    public List<IRecipeCategory<?>> categories() { return List.copyOf(categories.values()); }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) { return (List<T>) List.copyOf(recipes.getOrDefault(type, List.of())); }

    public List<ItemStack> catalysts(RecipeType<?> type) { return List.copyOf(catalysts.getOrDefault(type, List.of())); }

    /** Every recipe of the category laid out by its setRecipe, ready to be read or drawn. */
    public <T> List<RecipeLayout<T>> layouts(IRecipeCategory<T> category) {
        return recipes(category.getRecipeType()).stream().map(r -> new RecipeLayout<>(category, r)).toList();
    }
}
