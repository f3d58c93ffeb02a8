// Stand-in for Expo's UseCSSProps: the style props belong to React Native's renderer, which is
// not rebuilt here, so the decorator adds nothing.
package expo.modules.kotlin.views.decorators

import expo.modules.kotlin.modules.ViewDefinitionBuilder

fun ViewDefinitionBuilder<*>.UseCSSProps() {}
