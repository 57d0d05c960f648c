#!/usr/bin/env bash
# Usage: android-res.sh <app src/main dir> <builddir> <app-package> <extra-app-packages colon-separated>
# Expects the .aar files copied by maven-dependency-plugin (copy-dependencies) into <builddir>/aar-files/
set -euo pipefail
MAIN=$1; OUT=$2; APP_PKG=$3; APP_EXTRA=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAR=$OUT/aar; GEN=$OUT/generated-sources/r; RCLS=$OUT/r-classes; ACLS=$OUT/aar-classes
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$GEN" "$RCLS" "$ACLS" "$AAR" "$OUT/aar-ids"; mkdir -p "$GEN" "$RCLS" "$ACLS" "$AAR"
for f in "$OUT"/aar-files/*.aar; do [ -f "$f" ] && unzip -qo "$f" -d "$AAR/$(basename "$f" .aar)"; done
# aapt v1 rejects format="..." on references to android: attrs inside declare-styleable (aapt2 ignores it),
# and the aapt2-only <id name="x"/> shorthand
find "$AAR" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
  -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +

# aapt v1 only knows an @id/x used before its @+id/x (other file) if x is declared in values: declare every @+id
IDS=$OUT/aar-ids/res/values; mkdir -p "$IDS"
{ echo '<resources>'; grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$MAIN/res" "$AAR"/*/res 2>/dev/null | sed 's#@+id/##' | sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'; echo '</resources>'; } > "$IDS/ids.xml"

# the hand-written R$ tables in the sources keep their numbers: pin each of their names that the resources define
python3 "$(dirname "$0")/pin-ids.py" "$MAIN" "$IDS/public.xml" "$AAR"

res_args=(-S "$MAIN/res")
pkgs=()
for d in $(ls -d "$AAR"/*/ 2>/dev/null | sort); do
  d=${d%/}
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
  # AAR code: classes.jar + libs/*.jar
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$ACLS" && unzip -qo "$j" -x 'META-INF/MANIFEST.MF'); done
done
res_args+=(-S "$OUT/aar-ids/res")
# pre-AndroidX AAR code (android.support.*): rewrite to AndroidX, as Gradle's Jetifier does
if grep -rlq 'android/support/' "$ACLS" --include='*.class'; then
  java -cp "$OUT/jetify-tools/*" "$(dirname "$0")/Jetify.java" "$ACLS"
fi
# annotation processors written for the support library (the app's kapt puts target/processors/*.jar first on its apclasspath)
mkdir -p "$OUT/processors"
for j in "$OUT"/processors-in/*.jar; do
  [ -f "$j" ] && java -cp "$OUT/jetify-tools/*" "$(dirname "$0")/Jetify.java" "$j" "$OUT/processors/$(basename "$j")"; done
extra=$(printf '%s\n' "${pkgs[@]}" $(echo "$APP_EXTRA" | tr ':' ' ') | grep -vx "$APP_PKG" | sort -u | paste -sd: -)

assets=(); [ -d "$MAIN/assets" ] && assets=(-A "$MAIN/assets")
aapt package -f -m --auto-add-overlay \
  -M "$MAIN/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$extra" \
  -F "$OUT/resources.ap_"

# test-only AARs (copied to aar-test-files): classes only (their res/ are empty) -> target/test-classes (test-jar)
TCLS=$OUT/test-classes; rm -rf "$TCLS" "$AAR-test"; mkdir -p "$TCLS" "$AAR-test"
for f in "$OUT"/aar-test-files/*.aar; do
  [ -f "$f" ] || continue; d=$AAR-test/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$TCLS" && unzip -qo "$j" -x 'META-INF/MANIFEST.MF'); done
done

rm -rf "$OUT/aar-files" "$OUT/aar-test-files"  # copy-dependencies re-copies next build; avoids stale AARs after a version change

# Compile R classes on their own (they must not meet hand-written R$xxx.java in one javac run)
find "$GEN" -name R.java > "$OUT/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 8 -d "$RCLS" @"$OUT/r-sources.txt" 2>&1 | grep -v 'warning: \[options\]' || true
test -f "$RCLS/$(echo "$APP_PKG" | tr . /)/R.class"
# this module's output = AAR classes + R classes (the reactor hands target/classes, or the jar, to the app module)
rm -rf "$OUT/classes"; mkdir -p "$OUT/classes"; cp -r "$ACLS/." "$OUT/classes/"; cp -r "$RCLS/." "$OUT/classes/"
echo "android-res: $(echo "$extra" | tr ':' '\n' | wc -l) extra packages, $(find "$RCLS" -name '*.class' | wc -l) R classes"
