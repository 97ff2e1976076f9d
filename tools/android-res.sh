#!/usr/bin/env bash
# Unpacks the AAR dependencies copied by maven-dependency-plugin, puts their classes
# on Maven's class paths, and runs aapt over the app + AAR resources.
#   usage: android-res.sh <project.basedir> <project.build.directory>
# Inputs : <target>/aar-files/main/*.aar (compile+runtime scope), <target>/aar-files/test/*.aar
# Outputs: <target>/classes (main AAR classes), <target>/test-classes (test-only AAR classes),
#          <target>/generated-sources/r (R.java for the app, net.galrinia.gp.androidsdk and every AAR package),
#          <target>/app-resources.ap_ (binary resources apk for Robolectric),
#          <target>/generated-test-resources/robolectric/com/android/tools/test_config.properties
set -euo pipefail
BASE=$1
T=$2
APP_PACKAGE=net.galrinia.gp.az120001
EXTRA_PACKAGES=net.galrinia.gp.androidsdk
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r" "$T/generated-test-resources/robolectric"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" \
         "$T/generated-test-resources/robolectric/com/android/tools"

resdirs=()
pkgs=("$EXTRA_PACKAGES")
for scope in main test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for f in "$T/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d="$T/aar/$(basename "$f" .aar)"
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest" -x 'META-INF/MANIFEST.MF'
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$dest" -x 'META-INF/MANIFEST.MF'; done
    [ "$scope" = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt (v1) compatibility for AAR resources written for aapt2 / newer SDKs:
      #  - <id name="x"/> shorthand is aapt2-only -> <item type="id" name="x"/>
      #  - android:lStar (API 31) is unknown to Debian's framework-res.apk (API 29)
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
      resdirs+=(-S "$d/res")
    fi
    # Library code references <its package>.R at run time: generate one R per AAR that has symbols.
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${resdirs[@]}" \
  -I "$FW" \
  --custom-package "$APP_PACKAGE" --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/app-resources.ap_"

# androidx.core's ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar,
# which vanished with the sed above: alias it to the app-namespace lStar index so that code
# path (ResourcesCompat/ContextCompat.getColorStateList on XML selectors) gets no NoSuchFieldError.
while IFS= read -r r; do
  if grep -q 'ColorStateListItem_lStar' "$r" && ! grep -q 'ColorStateListItem_android_lStar' "$r"; then
    sed -i -E 's#^([[:space:]]*)(public static (final )?int ColorStateListItem_lStar[ =].*)$#\1\2\n\1public static final int ColorStateListItem_android_lStar = ColorStateListItem_lStar;#' "$r"
  fi
done < <(find "$T/generated-sources/r" -name R.java)

cat > "$T/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app-resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
PROPS
