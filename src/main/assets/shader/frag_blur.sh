precision mediump float;
uniform sampler2D sTexture;
uniform float uKernel[11];
uniform float u_radius;
uniform float u_direction[2];
uniform vec4 uColor;
varying vec2 vTextureCoord;
void main() {
    vec2 texelStep = vec2(u_direction[0], u_direction[1]) * u_radius;
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 11; i++) {
        sum += texture2D(sTexture, vTextureCoord + texelStep * float(i - 5)) * uKernel[i];
    }
    gl_FragColor = sum * uColor;
}
