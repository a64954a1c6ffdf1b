#!/usr/bin/env bash
# Build step run by Maven before compiling: unzips the AARs' classes onto the class paths (main
# AARs into target/classes, test-only ones into target/test-classes), links the app's and the
# AARs' resources with Debian's aapt into R classes and target/app.ap_, and writes the
# test_config.properties that tells Robolectric where they are.
set -euo pipefail
base=$1
target=$base/target
aars=$target/aars
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

# The AAR set changed: what was unzipped for the old set goes.
if ! cmp -s "$target/aars-all.txt" "$aars/set.txt"; then
    rm -rf "$aars" "$target/classes" "$target/test-classes" "$gen"
fi
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$gen"

res_args=()
for aar in $(tr ':' ' ' < "$target/aars-all.txt"); do
    dir=$aars/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        if grep -qF "$aar" "$target/aars-main.txt"; then dest=$target/classes; else dest=$target/test-classes; fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 reads neither aapt2's <id name=""/> nor a format on an android: attribute,
            # and wants "@+id/" where a layout names an id before declaring it.
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' \
                -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
            find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
cp "$target/aars-all.txt" "$aars/set.txt"

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" -J "$gen" -F "$target/app.ap_" --output-text-symbols "$target"

# Each library reads its own R: written from its R.txt with the ids the app's R.txt gave them.
for dir in "$aars"/*/; do
    [ -s "$dir/R.txt" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    mkdir -p "$gen/${pkg//.//}"
    awk -v pkg="$pkg" '
        FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); ids[$2 " " $3] = v; next }
        ($2 " " $3) in ids { body[$2] = body[$2] "    public static " $1 " " $3 " = " ids[$2 " " $3] ";\n" }
        END {
            print "package " pkg ";\npublic final class R {"
            for (t in body) print "  public static final class " t " {\n" body[t] "  }"
            print "}"
        }' "$target/R.txt" "$dir/R.txt" > "$gen/${pkg//.//}/R.java"
done

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.velsanix.intervaltimer
EOF
