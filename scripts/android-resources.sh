#!/usr/bin/env bash
# Puts the AAR dependencies on the class path and builds R and the resource APK with Debian's aapt.
# Run by Maven in generate-sources (see pom.xml); arguments: the project folder.
set -euo pipefail
base=${1:-.}
cd "$base"
target=target
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/generated-sources/aapt" "$target/slot-res"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"

# Unzips an AAR, then its classes.jar and libs/*.jar into the given classes folder.
unpack() {
  local aar=$1 into=$2 dir
  dir=$unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$into" 2>/dev/null
  done
  return 0
}

res_args=() packages=()
for aar in "$target"/aars/compile/*.aar "$target"/aars/provided/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$target/classes"
  dir=$unpacked/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/aars/test/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$target/test-classes"
done

# aapt aborts ("First type is not attr!") when public.xml pins attrs at type 0x04 while other
# types take the slots before it: pin one placeholder of every other type at 0x05 and up.
slot=$target/slot-res
mkdir -p "$slot/values" "$slot/layout" "$slot/anim" "$slot/animator" "$slot/interpolator" "$slot/xml" "$slot/menu"
echo '<View xmlns:android="http://schemas.android.com/apk/res/android"/>' > "$slot/layout/zz_slot_layout.xml"
echo '<alpha xmlns:android="http://schemas.android.com/apk/res/android"/>' > "$slot/anim/zz_slot_anim.xml"
echo '<objectAnimator xmlns:android="http://schemas.android.com/apk/res/android"/>' > "$slot/animator/zz_slot_animator.xml"
echo '<linearInterpolator xmlns:android="http://schemas.android.com/apk/res/android"/>' > "$slot/interpolator/zz_slot_interpolator.xml"
echo '<slot/>' > "$slot/xml/zz_slot_xml.xml"
echo '<menu xmlns:android="http://schemas.android.com/apk/res/android"/>' > "$slot/menu/zz_slot_menu.xml"
{
  echo '<resources>'
  echo '<bool name="zz_slot_bool">false</bool><color name="zz_slot_color">#000000</color>'
  echo '<dimen name="zz_slot_dimen">0dp</dimen><item type="id" name="zz_slot_id"/>'
  echo '<integer name="zz_slot_integer">0</integer><string name="zz_slot_string">-</string>'
  echo '<style name="ZzSlotStyle"/><array name="zz_slot_array"/><drawable name="zz_slot_drawable">#000000</drawable>'
  echo '<plurals name="zz_slot_plurals"><item quantity="other">-</item></plurals>'
  n=5
  for type in anim animator array bool color dimen drawable id integer interpolator layout menu plurals string style xml; do
    name=zz_slot_$type
    [ "$type" = style ] && name=ZzSlotStyle
    printf '<public type="%s" name="%s" id="0x7f%02x0000"/>\n' "$type" "$name" "$n"
    n=$((n + 1))
  done
  echo '</resources>'
} > "$slot/values/zz_slots.xml"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.torlavex.math.sudoku$' | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res -S "$slot" "${res_args[@]}" \
  -A src/main/assets \
  -J "$target/generated-sources/aapt" --extra-packages "$extra" \
  -F "$target/resources.ap_"

# Robolectric finds the manifest and the resources through this file on the test class path.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$target/resources.ap_
android_custom_package=com.torlavex.math.sudoku
PROPS
